/*
 * Stand-in for com.stripe.android.model.PaymentIntent (Stripe Android SDK 16.x, payments-core).
 * Why: billing. The stand-in answers unpaid: every confirmation comes back declined unless a test has called Stripe.setPaysForTests(true).
 */
package com.stripe.android.model;

public final class PaymentIntent implements StripeIntent {
    private final String id;
    private final Status status;

    public PaymentIntent(String id, Status status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
