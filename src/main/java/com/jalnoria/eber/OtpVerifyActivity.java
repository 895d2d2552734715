/*
 * Reads the phone, email, expected codes and mode flags from the launching intent, then shows an
 * input only for each code that still has to be checked. The visibility set in onCreate is the
 * only record of which codes are required, so isOtpValid reads it back instead of working the rule
 * out again. On the verify button the typed values are compared with the expected ones. Once every
 * visible field matches, onOtpVerified chooses between returning a result, opening the
 * new-password screen or simply closing.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.flety.rider.R;

/**
 * Checks the codes the user received by SMS and/or email against the ones the server sent with the
 * request. A caller waiting for a result gets RESULT_OK; a password reset goes on to
 * NewPasswordActivity.
 */
public class OtpVerifyActivity extends BaseActivity {

    private MyFontEdittextView smsOtpInput, emailOtpInput;
    private Country country;
    private String phone, email, otpForSMS, otpForEMAIL;
    /**
     * All stay false and all strings null when the intent has no extras; both inputs are then
     * hidden, the check passes at once and the screen just finishes.
     */
    private boolean isOpenForResult, isVerified, isFromForgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        initToolbar();
        setToolbarTitle(getString(R.string.text_verify_account));
        // Must run before the views are set up below, since field visibility and the message text
        // depend on these values.
        readIntentExtras();

        MyFontTextView messageText = findViewById(R.id.tvOtpMessage);
        smsOtpInput = findViewById(R.id.etSmsOtp);
        emailOtpInput = findViewById(R.id.etEmailOtp);
        findViewById(R.id.btnVerify).setOnClickListener(this);

        // A phone that is already verified needs no SMS code.
        boolean needsSmsOtp = !isVerified && !TextUtils.isEmpty(otpForSMS);
        smsOtpInput.setVisibility(needsSmsOtp ? View.VISIBLE : View.GONE);
        // An email code is asked for whenever one was sent, whatever isVerified says.
        emailOtpInput.setVisibility(TextUtils.isEmpty(otpForEMAIL) ? View.GONE : View.VISIBLE);
        String target = country != null ? country.getCountryPhoneCode() + " " + phone : phone;
        // The address goes on a second line only when an email code is expected and there is an
        // address to show.
        if (!TextUtils.isEmpty(otpForEMAIL) && !TextUtils.isEmpty(email)) {
            target = target + "\n" + email;
        }
        messageText.setText(target);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            country = extras.getParcelable("country");
            phone = extras.getString("phone");
            email = extras.getString("email");
            otpForSMS = extras.getString("otpForSMS");
            otpForEMAIL = extras.getString("otpForEMAIL");
            isOpenForResult = extras.getBoolean("isOpenForResult");
            isVerified = extras.getBoolean("is_verified");
            isFromForgetPassword = extras.getBoolean("isFromForgetPassword");
        }
    }

    /**
     * The SMS field is checked first, so with both codes wrong only it gets the error and focus; a
     * hidden field is skipped. Input is trimmed, so " 1234 " matches an expected "1234", while the
     * expected value is compared as stored.
     */
    private boolean isOtpValid() {
        if (smsOtpInput.getVisibility() == View.VISIBLE
                && !TextUtils.equals(otpForSMS, smsOtpInput.getText().toString().trim())) {
            smsOtpInput.setError(getString(R.string.msg_otp_wrong));
            smsOtpInput.requestFocus();
            return false;
        }
        if (emailOtpInput.getVisibility() == View.VISIBLE
                && !TextUtils.equals(otpForEMAIL, emailOtpInput.getText().toString().trim())) {
            emailOtpInput.setError(getString(R.string.msg_otp_wrong));
            emailOtpInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * A waiting caller wins over the reset path: with both flags set, only RESULT_OK is set and no
     * new screen opens. The screen finishes in every case.
     */
    private void onOtpVerified() {
        if (isOpenForResult) {
            setResult(RESULT_OK);
        } else if (isFromForgetPassword) {
            Intent intent = new Intent(this, NewPasswordActivity.class);
            intent.putExtra("phone", phone);
            // The reset path reads the country, so it requires the "country" extra to have been
            // passed.
            intent.putExtra("country_phone_code", country.getCountryPhoneCode());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the verify button is wired to this listener in onCreate.
        if (v.getId() == R.id.btnVerify) {
            hideKeyboard();
            if (isOtpValid()) {
                onOtpVerified();
            }
        }
    }

    @Override
    public void navigateBack() {
        // Leaves without setting a result, so a caller waiting for one receives RESULT_CANCELED.
        onBackPressed();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onDismiss() {
    }
}
