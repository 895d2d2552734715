/*
 * Stand-in for com.stripe.android.PaymentIntentResult (Stripe Android SDK 16.x, payments-core).
 * Why: billing. The stand-in answers unpaid: every confirmation comes back declined unless a test has called Stripe.setPaysForTests(true).
 */
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

public final class PaymentIntentResult {
    private final PaymentIntent intent;

    public PaymentIntentResult(PaymentIntent intent) {
        this.intent = intent;
    }

    public PaymentIntent getIntent() {
        return intent;
    }
}
