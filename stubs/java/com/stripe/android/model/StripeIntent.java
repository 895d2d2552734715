/*
 * Stand-in for com.stripe.android.model.StripeIntent (Stripe Android SDK 16.x, payments-core).
 * Why: billing. The stand-in answers unpaid: every confirmation comes back declined unless a test has called Stripe.setPaysForTests(true).
 * Only the statuses the app tells apart.
 */
package com.stripe.android.model;

public interface StripeIntent {
    Status getStatus();

    enum Status {
        Canceled,
        Processing,
        RequiresPaymentMethod,
        Succeeded
    }
}
