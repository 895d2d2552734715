/*
 * Stand-in for com.stripe.android.SetupIntentResult (Stripe Android SDK 16.x, payments-core).
 * Why: billing. The stand-in answers unpaid: every confirmation comes back declined unless a test has called Stripe.setPaysForTests(true).
 */
package com.stripe.android;

import com.stripe.android.model.SetupIntent;

public final class SetupIntentResult {
    private final SetupIntent intent;

    public SetupIntentResult(SetupIntent intent) {
        this.intent = intent;
    }

    public SetupIntent getIntent() {
        return intent;
    }
}
