/*
 * Stand-in for com.stripe.android.ApiResultCallback (Stripe Android SDK 16.x, payments-core).
 * Why: billing. The stand-in answers unpaid: every confirmation comes back declined unless a test has called Stripe.setPaysForTests(true).
 */
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
