/*
 * Shows the user's stored referral code and asks the server for their total referral credit, which
 * it shows with the current trip currency. A share button sends the code as plain text through the
 * system chooser. The code is read from preferences in onCreate, while the credit comes from an
 * asynchronous call whose callback writes straight into the view.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiService;
import app.api.RequestUtils;

import utils.DialogUtils;
import utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralDisplayActivtiy extends BaseActivity {
    private MyFontTextView referralCodeText;
    private MyFontButton shareButton;

    /**
     * Posts the session token and user id. On success the credit view shows the amount and then
     * the currency code, such as "12 USD". A server-side failure shows a toast built from the
     * returned error code.
     */
    private void fetchReferralCredit() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("token", preferenceHelper.getSessionToken());
            jsonParams.put("user_id", preferenceHelper.getUserId());
            ApiService service = RequestUtils.getRetrofit().create(ApiService.class);
            Call<IsSuccessResponse> userReferralCreditCall = service.getUserReferralCredit(RequestUtils.toJsonBody(jsonParams));
            userReferralCreditCall.enqueue(new Callback<IsSuccessResponse>() {

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                    // A network failure is only logged, so the credit view keeps its layout text.
                    LogUtils.logError(ReferralDisplayActivtiy.class.getSimpleName(),throwable);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    // Responses rejected by checkResponse are ignored.
                    if (responseHandler.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            ((TextView) findViewById(R.id.tvUserReferralCradit)).
                                    setText(String.format("%s %s",
                                            response.body().getTotalReferralCredit(),
                                            CurrentTrip.getInstance().getCurrencyCode()));
                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), ReferralDisplayActivtiy.this);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            LogUtils.logError(ReferralDisplayActivtiy.class.getSimpleName(), e);
        }


    }

    /**
     * The shared text is the app name, a localized lead-in and the stored referral code, joined by
     * single spaces.
     */
    private void shareReferralCode() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                getResources().getString(R.string.app_name)
                        + " "
                        + getResources().getString(R.string.msg_my_referral_code_is)
                        + " " + preferenceHelper.getReferralCode()
        );
        startActivity(Intent
                .createChooser(shareIntent, getResources().getString(R.string.text_referral_share_with_)));
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onRetry() {
        // Retrying from the internet dialog refreshes the screen's data.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShareReferralCode:
                shareReferralCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_display);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_referral));
        referralCodeText = findViewById(R.id.tvUserReferralCode);
        shareButton = findViewById(R.id.btnShareReferralCode);
        shareButton.setOnClickListener(this);
        // The code is set from preferences right away, while the credit arrives later from
        // fetchReferralCredit.
        referralCodeText.setText(preferenceHelper.getReferralCode());
        fetchReferralCredit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkListener(this);
        registerSocketListener(this);
    }
}
