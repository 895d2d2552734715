/*
 * Stand-in for com.stripe.android.Stripe (Stripe Android SDK 16.x, payments-core). Why: billing.
 * A payment service can't be used here, and a billing stand-in must not let a charge through:
 * this one answers unpaid. Every confirmation comes back declined (status RequiresPaymentMethod);
 * only a test's own call of setPaysForTests(true) makes them come back Succeeded. Nothing in the
 * app calls it.
 *
 * How the result comes back (the same route as the SDK's): the SDK's confirmPayment /
 * confirmSetupIntent start the SDK's own activity for result, which finishes with RESULT_OK and
 * an Intent holding the outcome; the host's onActivityResult receives it with request code
 * 50000 (payment) or 50001 (setup) and passes it to onPaymentResult / onSetupResult, which call
 * back when the code is theirs and return false otherwise. This stand-in has no activity to
 * show, so it posts that same call to the host on the main thread instead:
 * Fragment.onActivityResult(code, RESULT_OK, data) for a fragment, and
 * Activity.onActivityResult(code, RESULT_OK, data, caller) for an activity (public since API 35;
 * it calls the activity's onActivityResult(code, RESULT_OK, data)). onPaymentResult and
 * onSetupResult call back at once. Under Robolectric, idling the main looper delivers the result.
 * The intent id is the part of the client secret before "_secret_", as in Stripe's ids. A
 * confirmed setup intent's payment method id carries the typed card's brand and last four, which
 * Stripe's servers would hand the backend: "pm_card_<brand>_<last four>_<setup intent id>".
 * The billing name of the last card given to confirmSetupIntent is kept, as Stripe keeps it with
 * the payment method; a test reads it with lastBillingNameForTests().
 */
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;

public final class Stripe {
    private static final int PAYMENT_REQUEST_CODE = 50000;
    private static final int SETUP_REQUEST_CODE = 50001;
    private static final String EXTRA_CLIENT_SECRET = "stripe_stand_in_client_secret";
    private static final String EXTRA_SUCCEEDED = "stripe_stand_in_succeeded";
    private static final String EXTRA_CARD = "stripe_stand_in_card";

    private static volatile boolean paysForTests;
    private static volatile String lastBillingName;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both arguments are ignored, so any key is accepted, while the SDK's constructor throws
     * IllegalArgumentException for a blank key or a secret key.
     */
    public Stripe(Context context, String publishableKey) {
    }

    /** For tests only: true makes every later confirmation succeed, false declines again. */
    public static void setPaysForTests(boolean pays) {
        paysForTests = pays;
    }

    /** For tests only: the billing name given with the last card confirmed by a setup intent. */
    public static String lastBillingNameForTests() {
        return lastBillingName;
    }

    public void confirmPayment(final ComponentActivity activity, ConfirmPaymentIntentParams params) {
        final Intent data = outcome(params.getClientSecret());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.onActivityResult(PAYMENT_REQUEST_CODE, Activity.RESULT_OK, data, null);
            }
        });
    }

    public void confirmPayment(final Fragment fragment, ConfirmPaymentIntentParams params) {
        final Intent data = outcome(params.getClientSecret());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(PAYMENT_REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }

    public void confirmSetupIntent(final ComponentActivity activity, ConfirmSetupIntentParams params) {
        PaymentMethodCreateParams.Card card = params.getPaymentMethodCreateParams().getCard();
        lastBillingName = params.getPaymentMethodCreateParams().getBillingDetails().getName();
        final Intent data = outcome(params.getClientSecret())
                .putExtra(EXTRA_CARD, card.getBrand() + "_" + card.getLast4());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.onActivityResult(SETUP_REQUEST_CODE, Activity.RESULT_OK, data, null);
            }
        });
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<? super PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null || !data.hasExtra(EXTRA_CLIENT_SECRET)) {
            return false;
        }
        String id = intentId(data.getStringExtra(EXTRA_CLIENT_SECRET));
        callback.onSuccess(new PaymentIntentResult(new PaymentIntent(id, status(data))));
        return true;
    }

    public boolean onSetupResult(int requestCode, Intent data, ApiResultCallback<? super SetupIntentResult> callback) {
        if (requestCode != SETUP_REQUEST_CODE || data == null || !data.hasExtra(EXTRA_CLIENT_SECRET)) {
            return false;
        }
        StripeIntent.Status status = status(data);
        String paymentMethodId = status == StripeIntent.Status.Succeeded
                ? "pm_card_" + data.getStringExtra(EXTRA_CARD) + "_" + intentId(data.getStringExtra(EXTRA_CLIENT_SECRET)) : null;
        callback.onSuccess(new SetupIntentResult(new SetupIntent(status, paymentMethodId)));
        return true;
    }

    private static Intent outcome(String clientSecret) {
        return new Intent()
                .putExtra(EXTRA_CLIENT_SECRET, clientSecret)
                .putExtra(EXTRA_SUCCEEDED, paysForTests);
    }

    private static StripeIntent.Status status(Intent data) {
        return data.getBooleanExtra(EXTRA_SUCCEEDED, false)
                ? StripeIntent.Status.Succeeded : StripeIntent.Status.RequiresPaymentMethod;
    }

    private static String intentId(String clientSecret) {
        int end = clientSecret == null ? -1 : clientSecret.indexOf("_secret_");
        return end < 0 ? clientSecret : clientSecret.substring(0, end);
    }
}
