/*
 * Lets a user set a new password for an account identified by a phone number and a country phone
 * code, both passed in through the launching intent. onCreate reads those extras and wires the
 * update button. onClick runs validateInputs and, only when it passes, updatePassword posts the
 * phone, the code and the password as a JSON body through Retrofit. A success reply finishes the
 * activity and shows the server's message, and a failure reply shows an error toast for its code.
 * Connectivity changes open or close an internet dialog, and the network and socket listeners are
 * registered on each resume.
 */
package com.jalnoria.eber;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.api.ApiService;
import app.api.RequestUtils;

import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.flety.rider.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.DialogUtils;
import utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPasswordActivity extends BaseActivity {

    private MyFontEdittextView etNewPassword;
    private MyFontEdittextView etConfirmPassword;

    private String countryPhoneCode;
    private String phone;

    /**
     * When the intent carries no extras, phone and countryPhoneCode stay null and are later sent
     * as they are.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("phone");
            countryPhoneCode = getIntent().getExtras().getString("country_phone_code");
        }
    }

    /**
     * Shows a progress dialog, builds the body and enqueues the call asynchronously, so the result
     * arrives in the callbacks after this method has returned.
     */
    private void updatePassword(String countryCode, String phone, String password) {
        DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_loading),false,null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("country_phone_code", countryCode);
            jsonObject.put("password", password);
            final ApiService apiService = RequestUtils.getRetrofit().create(ApiService.class);
            apiService.updatePassword(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(NewPasswordActivity.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    // The body is read only after responseHandler.checkResponse accepts the
                    // response. isSuccess then chooses between finishing with the server's message
                    // and showing an error toast keyed by getErrorCode.
                    if (responseHandler.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            finishWithSuccess();
                            DialogUtils.showToast(response.body().getMessage(), NewPasswordActivity.this);
                            DialogUtils.hideProgressDialog();
                        } else {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showErrorToast(response.body().getErrorCode(), NewPasswordActivity.this);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException from put is only logged, and no request is sent in that case.
            LogUtils.logError("SignInActivity", e);
        }
    }

    /**
     * To validate fields.
     */
    protected boolean validateInputs() {
        // Both values are trimmed before checking, so "  abc123 " counts as the six characters
        // "abc123".
        String newPass = etNewPassword.getText().toString().trim();
        String confirmPass = etConfirmPassword.getText().toString().trim();

        // The checks run in order and stop at the first failure, which sets the error on the field
        // concerned. errorMessage stays null only when every check passes. For example, "abcdef"
        // and "abcdeg" both pass the emptiness and length checks, but they fail the equality
        // check, so the error is set on the confirm field.
        String errorMessage = null;
        if (TextUtils.isEmpty(newPass)) {
            errorMessage = getString(R.string.msg_enter_password);
            etNewPassword.requestFocus();
            etNewPassword.setError(errorMessage);
        } else if (newPass.length() < 6) {
            errorMessage = getString(R.string.msg_enter_valid_password);
            etNewPassword.requestFocus();
            etNewPassword.setError(errorMessage);
        } else if (TextUtils.isEmpty(confirmPass)) {
            errorMessage = getString(R.string.msg_enter_password);
            etConfirmPassword.requestFocus();
            etConfirmPassword.setError(errorMessage);
        } else if (confirmPass.length() < 6) {
            errorMessage = getString(R.string.msg_enter_valid_password);
            etConfirmPassword.requestFocus();
            etConfirmPassword.setError(errorMessage);
        } else if (!TextUtils.equals(newPass, confirmPass)) {
            errorMessage = getString(R.string.msg_incorrect_confirm_password);
            etConfirmPassword.setError(errorMessage);
        }
        return errorMessage == null;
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
    public void navigateBack() {
        hideKeyboard();
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpdatePassword:
                if (validateInputs()) {
                    // Sends the trimmed confirm value, which validateInputs has just shown to
                    // equal the trimmed new password.
                    updatePassword(countryPhoneCode, phone, etConfirmPassword.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        initToolbar();
        // The toolbar gets a white background and no title. Its elevation is set to zero only on
        // API 21 and above, where setElevation exists. Its navigation icon is tinted black so that
        // it stays visible on the white background.
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        setToolbarTitle("");
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        readIntentExtras();
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        findViewById(R.id.btnUpdatePassword).setOnClickListener(this);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity registers itself as the callback for both listeners on every resume.
        registerNetworkListener(this);
        registerSocketListener(this);
    }
}
