/*
 * Collects a new rider's name, email, phone and, for manual sign-up, a password, checks them, and
 * posts them to the registration endpoint, with an OTP step first when SMS is enabled and the
 * phone is not yet verified. onCreate reads the login type from the launching intent. Manual
 * sign-ups arrive with a phone and country that are shown locked. Other login types prefill the
 * name and email and hide the password. The register button stays disabled until the terms box is
 * checked. Tapping it runs validateInputs, then either registerUser directly or requestOtp, whose
 * OtpVerifyActivity result triggers registerUser.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.jalnoria.eber.components.ConfirmDialog;
import com.jalnoria.eber.components.CountryCodeDialog;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.models.validations.Validator;
import com.flety.rider.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import app.api.ApiService;
import app.api.RequestUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.RequestBody;

import utils.DialogUtils;
import utils.InputValidators;
import utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private FloatingActionButton registerButton;
    private MyFontEdittextView phoneInput, emailInput, lastNameInput, firstNameInput, passwordInput;
    private MyFontTextView countryCodeText, termsText;
    /**
     * requiresOtp mirrors the SMS setting and isVerified comes from the intent; together they
     * decide whether submitRegistration asks for an OTP. exitConfirmed switches onBackPressed from
     * prompting to leaving.
     */
    private boolean requiresOtp, isEmailRequired, isVerified = false, exitConfirmed;
    private String countryName;
    private Country selectedCountry;
    private ArrayList<Country> countryCodes;
    /**
     * loginBy stays "manual" when the intent has no extras. emailExtra keeps "" for manual
     * sign-ups because only the non-manual branch of readIntentExtras overwrites it, and
     * requestOtp forwards it.
     */
    private String intentPhone, emailExtra = "",
            loginBy = "manual", firstNameExtra,
            lastNameExtra, socialUniqueId, pictureUrl,
            countryPhoneCode;
    private CountryCodeDialog countryPickerDialog;
    private TextInputLayout passwordLayout;
    /**
     * Holds the first validation error of the latest validateInputs run; validateInputs treats
     * null or empty as a pass.
     */
    private String errorMessage = null;
    private CheckBox termsCheckBox;

    /**
     * FLAG_ACTIVITY_NEW_TASK with CLEAR_TOP plus finishAffinity closes this screen and the
     * activities below it in the task, so back from MainActivity cannot return to registration.
     */
    private void openMainActivity() {
        Intent mainIntent = new Intent(RegisterActivity.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);

        finishAffinity();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * An OTP is requested only when requiresOtp is true and isVerified is false. For example, with
     * SMS enabled and is_verified=false, requestOtp runs, and registration happens later in
     * onActivityResult. In every other valid case registerUser runs at once with the current
     * loginBy.
     */
    private void submitRegistration() {
        if (validateInputs()) {
            if (requiresOtp) {
                if (isVerified) {
                    registerUser(loginBy);
                } else {
                    requestOtp(countryCodeText.getText().toString(), phoneInput.getText().toString());
                }
            } else {
                registerUser(loginBy);
            }
        }
    }

    /**
     * The half alpha is the only visual cue of the disabled state; enableRegisterButton restores
     * both enabled state and full alpha.
     */
    private void disableRegisterButton() {
        registerButton.setEnabled(false);
        registerButton.setAlpha(0.5f);
    }

    private void enableRegisterButton() {
        registerButton.setEnabled(true);
        registerButton.setAlpha(1f);
    }

    /**
     * The manual branch replaces the country chosen from the list in onCreate with the parcelled
     * one and keeps its phone code for setManualFields. The other branch leaves countryName at the
     * first list entry and takes names, email, social id and picture from the extras. With no
     * extras, nothing changes and loginBy stays "manual".
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            loginBy = getIntent().getExtras().getString("login_by");

            if (TextUtils.equals(loginBy, "manual")) {
                selectedCountry = getIntent().getExtras().getParcelable("country");

                isVerified = getIntent().getExtras().getBoolean("is_verified");
                intentPhone = getIntent().getExtras().getString("phone");
                countryName = selectedCountry.getCountryName();
                countryPhoneCode = selectedCountry.getCountryPhoneCode();
            } else {
                emailExtra = getIntent().getExtras().getString("email");
                firstNameExtra = getIntent().getExtras().getString("first_name");
                lastNameExtra = getIntent().getExtras().getString("last_name");
                socialUniqueId = getIntent().getExtras().getString("social_unique_id");
                pictureUrl = getIntent().getExtras().getString("picture");
            }
        }
    }

    private void showCountryPicker() {
        // A new dialog is built on each tap from the current countryCodes list; the selection
        // updates the country fields before dismissing.
        countryPickerDialog = null;
        countryPickerDialog = new CountryCodeDialog(RegisterActivity.this, countryCodes) {
            @Override
            public void onCountrySelected(int position, ArrayList<Country> countries) {
                selectCountry(countries.get(position));
                countryPickerDialog.dismiss();
            }
        };
        countryPickerDialog.show();
    }

    /**
     * Only onYes leaves the screen. It sets exitConfirmed before calling onBackPressed again so
     * that the second call exits instead of reopening this dialog.
     */
    private void confirmExit() {
        new ConfirmDialog(RegisterActivity.this,
                getResources().getString(R.string.msg_are_you_sure),
                getResources().getString(R.string.msg_not_save),
                getResources().getString(R.string.text_yes),
                getResources().getString(R.string.text_no)) {
            @Override
            public void onNo() {
                dismiss();
            }

            @Override
            public void onYes() {
                dismiss();
                exitConfirmed = true;
                RegisterActivity.this.onBackPressed();
            }
        }.show();
    }

    /**
     * Builds one RequestBody part per form field, enqueues the registration call and shows a
     * blocking progress dialog until a reply or failure. The country part uses countryName, which
     * may come from the first list entry, the intent or the picker.
     */
    private void registerUser(String loginType) {
        DialogUtils.showProgressDialog(RegisterActivity.this, getResources().getString(R.string.msg_waiting_for_registering), false, null);

        HashMap<String, RequestBody> parameters = new HashMap<>();
        try {
            parameters.put("email", RequestUtils.toStringBody(emailInput.getText().toString()));
            parameters.put("first_name", RequestUtils.toStringBody(firstNameInput.getText().toString()));
            parameters.put("last_name", RequestUtils.toStringBody(lastNameInput.getText().toString()));
            // Put as empty first so the key is present for manual sign-ups; the non-manual branch
            // below overwrites it with the social id.
            parameters.put("social_unique_id", RequestUtils.toStringBody(""));
            parameters.put("device_type", RequestUtils.toStringBody("android"));
            parameters.put("device_token", RequestUtils.toStringBody(preferenceHelper.getDeviceToken()));
            if (loginType.equalsIgnoreCase("manual")) {
                parameters.put("password", RequestUtils.toStringBody(passwordInput.getText().toString()));
            } else {
                // Non-manual sign-ups send an empty password because the password field is hidden
                // for them.
                parameters.put("password", RequestUtils.toStringBody(""));
                parameters.put("social_unique_id", RequestUtils.toStringBody(socialUniqueId));
            }
            parameters.put("phone", RequestUtils.toStringBody(phoneInput.getText().toString()));
            parameters.put("country_phone_code", RequestUtils.toStringBody(countryCodeText.getText().toString()));
            parameters.put("device_timezone", RequestUtils.toStringBody(DialogUtils.getTimeZone()));
            parameters.put("country", RequestUtils.toStringBody(countryName));
            parameters.put("login_by", RequestUtils.toStringBody(loginType));
            parameters.put("app_version", RequestUtils.toStringBody(getAppVersion()));

            Call<UserDataResponse> userDataResponseCall =
                    RequestUtils.getRetrofit().create(ApiService.class)
                            .userRegister(null, parameters);

            userDataResponseCall.enqueue(new Callback<UserDataResponse>() {
                @Override
                public void onResponse(
                        Call<UserDataResponse> call,
                        Response<UserDataResponse> response) {
                    // The CurrentTrip singleton is cleared before the new user data is handled.
                    // When handling succeeds, this screen finishes and goHome runs.
                    if (responseHandler.checkResponse(response)) {
                        CurrentTrip.getInstance().clear();
                        if (responseHandler.handleUserDataResponse(response.body(), true, true)) {
                            DialogUtils.hideProgressDialog();
                            finish();
                            goHome();
                        } else {
                            DialogUtils.hideProgressDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserDataResponse> call, Throwable t) {
                    LogUtils.logError(RegisterActivity.class.getSimpleName(), t);
                    DialogUtils.hideProgressDialog();
                }
            });
        } catch (Exception e) {
            LogUtils.logError(RegisterActivity.class.getSimpleName(), e);
            DialogUtils.hideProgressDialog();
        }
    }

    /**
     * Keeps selectedCountry, the visible phone code and countryName in step; selectedCountry is
     * what requestOtp passes on to OtpVerifyActivity.
     */
    private void selectCountry(Country country) {
        selectedCountry = country;
        countryCodeText.setText(country.getCountryPhoneCode());
        countryName = country.getCountryName();
    }

    /**
     * In manual mode the phone and country code are locked to the intent values. Hiding the
     * password layout in the other mode also makes validatePhoneAndPassword skip its password
     * rule, since that rule checks visibility.
     */
    private void setManualFields(boolean isManual) {

        if (isManual) {
            countryCodeText.setEnabled(false);
            phoneInput.setEnabled(false);
            countryCodeText.setText(countryPhoneCode);
            phoneInput.setText(intentPhone);
            passwordInput.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            countryCodeText.setEnabled(true);
            phoneInput.setEnabled(true);
            passwordInput.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            firstNameInput.setText(firstNameExtra);
            lastNameInput.setText(lastNameExtra);
            emailInput.setText(emailExtra);
            emailInput.setText(emailExtra);
        }
    }

    /**
     * Records only the first failure among password (when visible), empty phone and phone length
     * outside the min and max from preferences. It leaves errorMessage untouched when all pass, so
     * validateInputs sees success.
     */
    private void validatePhoneAndPassword() {
        Validator passwordValidator = InputValidators.validatePassword(RegisterActivity.this,
                passwordInput.getText().toString().trim());

        if (passwordInput.getVisibility() == View.VISIBLE && !passwordValidator.isValid()) {
            errorMessage = passwordValidator.getErrorMsg();
            passwordInput.requestFocus();
            passwordInput.setError(errorMessage);
            // Clearing the toggle tint hides the visibility icon while the error shows; the text
            // watcher in onCreate sets MULTIPLY again on the next edit.
            passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.CLEAR);
        } else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_enter_number);
            phoneInput.setError(errorMessage);
            phoneInput.requestFocus();
        } else if (!DialogUtils.isValidPhoneNumber(phoneInput.getText().toString(),
                preferenceHelper.getMinPhoneLength(),
                preferenceHelper.getMaxPhoneLength())) {
            errorMessage = getString(R.string.msg_enter_valid_number);
            phoneInput.requestFocus();
            phoneInput.setError(errorMessage);
        }
    }

    /**
     * Asks the server whether the phone is already registered. A successful reply whose message
     * equals "102" shows the already-registered toast and stays here. Any other successful reply
     * opens OtpVerifyActivity with the country, trimmed phone, both OTP values and email. An
     * unsuccessful body shows its error-code toast.
     */
    private void requestOtp(String phoneCode, String phone) {

        DialogUtils.showProgressDialog(RegisterActivity.this, getResources().getString(R.string.msg_loading), false, null);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("country_phone_code", phoneCode);

            Call<VerificationResponse> call =
                    RequestUtils.getRetrofit().create(ApiService.class)
                            .checkUserRegistered(RequestUtils.toJsonBody(jsonObject));

            call.enqueue(new Callback<VerificationResponse>() {
                @Override
                public void onResponse(Call<VerificationResponse> call,
                              Response<VerificationResponse> response) {
                    if (responseHandler.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            DialogUtils.hideProgressDialog();
                            if (TextUtils.equals("102", response.body().getMessage())) {
                                DialogUtils.showToast(getResources()
                                        .getString(R.string.error_user_already_register), RegisterActivity.this);
                            } else {
                                Intent intent =
                                        new Intent(RegisterActivity.this, OtpVerifyActivity.class);
                                intent.putExtra("country", selectedCountry);
                                intent.putExtra("phone", phoneInput.getText().toString().trim());
                                String otpSMS = response.body().getOtpForSMS();
                                String otpEmail = response.body().getOtpForEmail();

                                intent.putExtra("otpForEMAIL", otpEmail);
                                intent.putExtra("otpForSMS", otpSMS);
                                intent.putExtra("isOpenForResult", true);
                                intent.putExtra("email", emailExtra);
                                intent.putExtra("isFromForgetPassword", false);
                                // 5677 must match the case in onActivityResult, which starts
                                // registration once verification returns RESULT_OK.
                                startActivityForResult(intent, 5677);
                            }
                        } else {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showErrorToast(response.body()
                                    .getErrorCode(), RegisterActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<VerificationResponse> call,
                              Throwable t) {
                    LogUtils.logError(RegisterActivity.class.getSimpleName(), t);
                    DialogUtils.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("SignInActivity", e);
        }
    }

    /**
     * Checks the first name, then the email when one is typed or the settings require it, then
     * phone and password. Focus and an inline error go to the first bad field. Example: name
     * "Ana", blank email that is not required, blank phone gives an email skip, a phone error, and
     * a false return.
     */
    protected boolean validateInputs() {

        errorMessage = null;
        /*Email phone Validation....*/
        Validator emailValidator = InputValidators.validateEmail(
                RegisterActivity.this,
                emailInput.getText().toString().trim());

        if (TextUtils.isEmpty(firstNameInput.getText().toString().trim())) {
            errorMessage = getString(
                    R.string.msg_enter_name);
            firstNameInput.requestFocus();
            firstNameInput.setError(errorMessage);
        } else if (!TextUtils.isEmpty(emailInput.getText().toString().trim()) || preferenceHelper.isEmailRequired()) {
            if (!emailValidator.isValid()) {
                errorMessage = emailValidator.getErrorMsg();
                emailInput.requestFocus();
                emailInput.setError(errorMessage);
            } else {
                validatePhoneAndPassword();
            }
        } else {
            validatePhoneAndPassword();
        }

        return TextUtils.isEmpty(errorMessage);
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
    public void onRetry() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 5677 registers; a cancelled OTP screen leaves the form as it
        // was.
        switch (requestCode) {
            case 5677:
                if (resultCode == RESULT_OK) {
                    registerUser(loginBy);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first back press opens confirmExit. Only after its Yes does super run and MainActivity
     * open.
     */
    @Override
    public void onBackPressed() {
        if (exitConfirmed) {
            super.onBackPressed();
            openMainActivity();
        } else {
            confirmExit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                submitRegistration();
                break;
            case R.id.tvCountryCode:
                showCountryPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. selectCountry from the shared list sets defaults, readIntentExtras may
     * override them, and setManualFields must come after, because it reads the loaded extras and
     * loginBy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initToolbar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_white));
        setToolbarTitle("");
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);

        isEmailRequired = preferenceHelper.isEmailRequired();
        requiresOtp = preferenceHelper.isSmsEnabled();

        firstNameInput = findViewById(R.id.etFirstName);
        lastNameInput = findViewById(R.id.etLastName);
        emailInput = findViewById(R.id.etRegisterEmailId);

        countryCodeText = findViewById(R.id.tvCountryCode);

        phoneInput = findViewById(R.id.etContactNumber);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordInput = findViewById(R.id.etRegisterPassword);
        termsText = findViewById(R.id.tvTerms);
        registerButton = findViewById(R.id.btnRegister);
        passwordLayout = findViewById(R.id.tilPassword);

        registerButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);

        countryCodes = CurrentTrip.getInstance().getCountryCodes();
        if (countryCodes != null && !countryCodes.isEmpty()) {
            selectCountry(countryCodes.get(0));
        }
        readIntentExtras();


        // The two policy URLs are formatted into an HTML string, and LinkMovementMethod makes the
        // resulting links tappable.
        String termsHtml = getResources()
                        .getString(R.string.text_trems_and_condition_main,
                preferenceHelper.getTermsUrl(),
                preferenceHelper.getPrivacyUrl());
        termsText.setText(DialogUtils.fromHtml(termsHtml));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        setManualFields(TextUtils.equals(loginBy, "manual"));

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.MULTIPLY);
            }
        });
        phoneInput.setLongClickable(false);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        termsCheckBox = findViewById(R.id.cbTerms);
        // Starts disabled and is driven only by the terms checkbox; the form fields are checked
        // only on click.
        disableRegisterButton();
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableRegisterButton();
                } else {
                    disableRegisterButton();
                }
            }
        });
        
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Network and socket listeners are registered on each resume; connectivity changes toggle the
     * internet dialog through onConnectivityChanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkListener(this);
        registerSocketListener(this);
    }
}
