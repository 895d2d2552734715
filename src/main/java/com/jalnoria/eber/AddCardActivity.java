/*
 * Lets the rider save a card through a Stripe setup intent in three round trips. The done icon
 * validates the holder name and card widget, then asks the server for a setup intent and, with its
 * client secret, has the Stripe client confirm the card together with billing details. The outcome
 * comes back through onActivityResult, and only a succeeded intent sends its payment method id to
 * the server's addCard call, after which the screen finishes with RESULT_OK. The progress dialog
 * shown when the intent is requested stays up across confirmation until a later callback hides it.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalnoria.eber.components.NotificationDialog;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.flety.rider.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardMultilineWidget;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiService;
import app.api.RequestUtils;

import androidx.appcompat.content.res.AppCompatResources;

import utils.DialogUtils;
import utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends BaseActivity {

    /**
     * Holder name typed by the rider; it must be non-empty to submit and is sent as the billing
     * name.
     */
    private EditText cardHolderNameField;
    /**
     * Stripe card entry view; its own validation gates submission and it supplies the card part of
     * the payment method params.
     */
    private CardMultilineWidget cardWidget;

    @Override
    public void onClick(View v) {
    }

    /**
     * Last step, reached only from a succeeded setup intent: registers the confirmed payment
     * method id with the server. On a successful body the caller gets RESULT_OK and this screen
     * closes; otherwise the body's error code is shown as a toast and the screen stays open.
     */
    private void saveCardPaymentMethod(String paymentMethodId) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_add_card), false, null);

        JSONObject params = new JSONObject();
        try {
            // Uses the same type value 10 that fetchSetupIntentAndConfirm sends as type and
            // payment_gateway_type.
            params.put("type", 10);
            params.put("payment_method", paymentMethodId);
            params.put("token", preferenceHelper.getSessionToken());
            params.put("user_id", preferenceHelper.getUserId());

            RequestUtils.getRetrofit().create(ApiService.class).addCard(RequestUtils.toJsonBody(params)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> apiCall, Throwable throwable) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(PaymentActivity.class.getSimpleName(), throwable);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> apiCall, Response<IsSuccessResponse> response) {
                    if (responseHandler.checkResponse(response)) {
                        DialogUtils.hideProgressDialog();
                        if (response.body().isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), AddCardActivity.this);
                        }
                    }
                }
            });

        } catch (JSONException e) {
            LogUtils.logError("ViewPaymentActivity", e);
        }
    }

    /**
     * First network step: requests a setup intent for the user and, when the server answers with
     * success, confirms it through the Stripe client using the client secret from that answer. The
     * progress dialog is left open on success because confirmation continues in onActivityResult.
     * The billing phone is the stored country code followed directly by the stored phone, e.g.
     * "+1" and "5550100" give "+15550100".
     */
    private void fetchSetupIntentAndConfirm() {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_add_card), false, null);

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("token", preferenceHelper.getSessionToken());
        params.put("payment_gateway_type", 10);
        params.put("type", 10);

        RequestUtils.getRetrofit().create(ApiService.class).getStripeAddCardIntent(params).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onFailure(Call<CardsResponse> apiCall, Throwable throwable) {
                DialogUtils.hideProgressDialog();
                LogUtils.logError(PaymentActivity.class.getSimpleName(), throwable);
            }

            @Override
            public void onResponse(Call<CardsResponse> apiCall, Response<CardsResponse> response) {
                // Both the HTTP status and the body's success flag must hold; otherwise only the
                // progress dialog is hidden and no message is shown.
                if (response.isSuccessful() && response.body().isSuccess()) {

                    // 1. Get the card object from the widget
                    PaymentMethodCreateParams.Card stripeCard = cardWidget.getPaymentMethodCard();

                    // 2. Build the final parameters object with billing details
                    PaymentMethodCreateParams paymentMethodParams = PaymentMethodCreateParams.create(stripeCard,
                            new PaymentMethod.BillingDetails.Builder()
                                    .setName(cardHolderNameField.getText().toString())
                                    .setEmail(preferenceHelper.getEmail())
                                    .setPhone(preferenceHelper.getCountryCode() + preferenceHelper.getPhone())
                                    .build());

                    // 3. Confirm the setup intent using the new parameters
                    stripe.confirmSetupIntent(AddCardActivity.this, ConfirmSetupIntentParams.create(paymentMethodParams, response.body().getClientSecret()));

                } else {
                    DialogUtils.hideProgressDialog();
                }
            }
        });
    }

    /**
     * Checks the name before the card, so only the first problem is reported as a toast and the
     * card widget is not validated while the name is empty. The name is not trimmed, so a name of
     * only spaces passes. Returns true only when both checks pass.
     */
    protected boolean validateCardInput() {
        String error = null;

        String name = cardHolderNameField.getText().toString();
        if (name.isEmpty()) {
            error = getString(R.string.msg_please_enter_valid_name);
            cardHolderNameField.requestFocus();
        } else if (!cardWidget.validateAllFields()) {
            error = getString(R.string.msg_card_invalid);
        }

        if (error != null) {
            DialogUtils.showToast(error, this);
            return false;
        }
        return true;
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Shows the no-internet dialog while offline and removes it once the connection is back.
        if (isConnected) closeInternetDialog(); else openInternetDialog();
    }

    @Override
    public void onRetry() {
        // Retry from the internet dialog delegates to the base activity's refreshData.
        refreshData();
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onDismiss() {
        closeInternetDialog();
    }

    /**
     * Every activity result is handed to the Stripe client together with its request code, so the
     * client can pick out the setup confirmation result. Nothing happens here when no Stripe
     * client exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (stripe != null) {
            stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
                @Override
                public void onSuccess(SetupIntentResult result) {
                    SetupIntent setupIntent = result.getIntent();
                    StripeIntent.Status status = setupIntent.getStatus();

                    // Only a succeeded intent carries a payment method id worth saving, so only
                    // this branch continues to the server; the canceled, processing and
                    // requires-payment-method branches each end the flow with their own toast.
                    if (status == StripeIntent.Status.Succeeded) {
                        saveCardPaymentMethod(setupIntent.getPaymentMethodId());
                    } else if (status == StripeIntent.Status.Canceled) {
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showToast(getString(R.string.error_payment_cancel), AddCardActivity.this);
                    } else if (status == StripeIntent.Status.Processing) {
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showToast(getString(R.string.error_payment_processing), AddCardActivity.this);
                    } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showToast(getString(R.string.error_payment_auth), AddCardActivity.this);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Errors while reading the setup result end the flow with the exception
                    // message as a toast.
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(e.getMessage(), AddCardActivity.this);
                }
            });
        }
    }

    /**
     * Binds the views and wires the toolbar's done icon, which runs validation and then either
     * starts the setup flow or reports that no Stripe client is available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_cards));
        cardHolderNameField = findViewById(R.id.etCardHolderName);
        cardWidget = findViewById(R.id.stripeCard);
        setToolbarIcon(AppCompatResources.getDrawable(this, R.drawable.ic_done_black_24dp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateCardInput()) {
                    if (stripe != null) {
                        fetchSetupIntentAndConfirm();
                    } else {
                        // Without a Stripe client the card cannot be confirmed, so a notification
                        // dialog explains the error instead of calling the server; its close
                        // action only dismisses it.
                        new NotificationDialog(AddCardActivity.this, getString(R.string.msg_error_stripe)) {
                            @Override
                            public void onClose() {
                                dismiss();
                            }
                        }.show();
                    }
                }
            }
        });

        // The Stripe client is made only when a publishable key is stored.
        if (!TextUtils.isEmpty(preferenceHelper.getStripeKey())) {
            loadStripeConfig();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume with this activity as the receiver of network and socket
        // events.
        registerNetworkListener(this);
        registerSocketListener(this);
    }

}
