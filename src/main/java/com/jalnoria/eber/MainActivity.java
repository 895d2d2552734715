/*
 * Phone-number entry screen that starts sign-in. onCreate takes the country list from currentTrip,
 * or loads it from responseHandler and stores it there, and preselects the first entry. The
 * continue button checks the number and posts it with the selected country's phone code. The reply
 * sends the user to the password screen or to registration, with the country and phone as extras.
 * selectedCountry is shared by the picker, the request and both navigation methods.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.jalnoria.eber.components.CountryCodeDialog;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.flety.rider.R;

import app.api.ApiService;
import app.api.RequestUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.DialogUtils;
import utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in entry: the user picks a country and types a phone number. A registered phone goes on to
 * the password screen, any other phone to registration.
 */
public class MainActivity extends BaseActivity {

    private MyFontTextView countryCodeText;
    private MyFontEdittextView phoneInput;
    /**
     * Stored on currentTrip, so later screens reuse the same list instead of loading it again.
     */
    private ArrayList<Country> countries;
    /**
     * Stays null when no countries are available; onClick then ignores the continue button.
     */
    private Country selectedCountry;
    private CountryCodeDialog countryPickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        countryCodeText = findViewById(R.id.tvCountryCode);
        phoneInput = findViewById(R.id.etContactNumber);
        // Restricts the keyboard to digits; the country prefix is shown separately in
        // countryCodeText.
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        countryCodeText.setOnClickListener(this);
        findViewById(R.id.btnContinue).setOnClickListener(this);

        // The list is filled from the bundled country list when no earlier screen has loaded it.
        countries = currentTrip.getCountryCodes();
        // A null list and an empty list both trigger loading, and the result is stored back on
        // currentTrip.
        if (countries == null || countries.isEmpty()) {
            countries = responseHandler.loadCountries();
            currentTrip.setCountryCodes(countries);
        }
        // Checked again because the loaded list may also be empty; in that case no country is
        // selected.
        if (countries != null && !countries.isEmpty()) {
            selectCountry(countries.get(0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered in onResume, so they are set up again each time the screen
        // returns to the foreground.
        registerNetworkListener(this);
        registerSocketListener(this);
    }

    private void selectCountry(Country country) {
        selectedCountry = country;
        countryCodeText.setText(country.getCountryPhoneCode());
    }

    private void showCountryPicker() {
        // A new dialog is built on each tap; the selection callback uses the list the dialog
        // passes back to resolve the position.
        countryPickerDialog = new CountryCodeDialog(this, countries) {
            @Override
            public void onCountrySelected(int position, ArrayList<Country> countries) {
                selectCountry(countries.get(position));
                countryPickerDialog.dismiss();
            }
        };
        countryPickerDialog.show();
    }

    /**
     * Checks run in order, empty and then length bounds from preferences. The first failing check
     * puts its error on the field, moves focus there and returns false.
     */
    private boolean isPhoneValid() {
        String phone = phoneInput.getText().toString().trim();
        // Because of the trim, input that is only spaces counts as empty.
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.msg_enter_number));
            phoneInput.requestFocus();
            return false;
        } else if (!DialogUtils.isValidPhoneNumber(phone, preferenceHelper.getMinPhoneLength(),
                preferenceHelper.getMaxPhoneLength())) {
            phoneInput.setError(getString(R.string.msg_enter_valid_number));
            phoneInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Message "102" in a successful reply means the phone is already registered.
     */
    private void checkUserRegistered(final String phone) {
        // The progress dialog is hidden on every path, including a JSONException while building
        // the body.
        DialogUtils.showProgressDialog(this, getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("country_phone_code", selectedCountry.getCountryPhoneCode());
            RequestUtils.getRetrofit().create(ApiService.class)
                    .checkUserRegistered(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<VerificationResponse>() {
                        @Override
                        public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
                            DialogUtils.hideProgressDialog();
                            if (responseHandler.checkResponse(response)) {
                                if (response.body().isSuccess()) {
                                    if (TextUtils.equals("102", response.body().getMessage())) {
                                        openPasswordScreen(phone);
                                    } else {
                                        // Any other message in a successful reply is treated as an
                                        // unregistered phone.
                                        openRegisterScreen(phone);
                                    }
                                } else {
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), MainActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<VerificationResponse> call, Throwable t) {
                            DialogUtils.hideProgressDialog();
                            LogUtils.logError(tag, t);
                        }
                    });
        } catch (JSONException e) {
            DialogUtils.hideProgressDialog();
            LogUtils.logError(tag, e);
        }
    }

    private void openPasswordScreen(String phone) {
        Intent intent = new Intent(this, EnterPasswordActivity.class);
        intent.putExtra("country", selectedCountry);
        intent.putExtra("phone", phone);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openRegisterScreen(String phone) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("login_by", "manual");
        intent.putExtra("country", selectedCountry);
        intent.putExtra("phone", phone);
        // The registration screen receives login_by "manual" and is_verified false alongside the
        // country and phone.
        intent.putExtra("is_verified", false);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCountryCode) {
            showCountryPicker();
        } else if (id == R.id.btnContinue) {
            hideKeyboard();
            // The null check guards checkUserRegistered, which reads selectedCountry's phone code;
            // the number is trimmed again so it matches what isPhoneValid checked.
            if (selectedCountry != null && isPhoneValid()) {
                checkUserRegistered(phoneInput.getText().toString().trim());
            }
        }
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Shows the internet dialog while offline and closes it once connectivity returns.
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onRetry() {
        // Retry from the internet dialog defers to refreshData.
        refreshData();
    }

    @Override
    public void onDismiss() {
    }
}
