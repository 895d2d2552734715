/*
 * Signs a user in with a password for a phone number and country that the previous screen passes
 * in as extras. The login button validates the password and then posts a JSON login request
 * through Retrofit. On an accepted response the current trip is cleared, the user data is handed
 * to responseHandler, and the app goes home. The forgot-password link forwards the same phone and
 * country to ForgotPasswordActivity. loadIntentExtras must run in onCreate before any click,
 * because both paths read the country and phone fields.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.models.validations.Validator;
import com.flety.rider.R;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.DialogUtils;
import utils.InputValidators;
import utils.LogUtils;

import app.api.ApiService;
import app.api.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterPasswordActivity extends BaseActivity {

	private MyFontEdittextView passwordField;
	/**
	 * Set only from the "country" extra; signIn and openForgotPassword dereference it without a
	 * null check, so the launching screen must supply it.
	 */
	private Country country;
	private String phone;
	private TextInputLayout passwordLayout;

	private void openForgotPassword() {
		// ForgotPasswordActivity reads these same "phone" and "country" keys and uses country in
		// its onCreate, so both must be forwarded.
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("country", country);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void loadIntentExtras() {
		// With no extras at all, country and phone keep their null defaults.
		if (getIntent().getExtras() != null) {
			country = getIntent().getExtras().getParcelable("country");
			phone = getIntent().getExtras().getString("phone");
		}
	}

	private void signIn(String loginBy) {
		// The dialog is not cancelable (false), so the user waits until a callback hides it.
		DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_sing_in), false, null);
		JSONObject jsonObject = new JSONObject();
		try {
			// the phone number is sent in the "email" field
			jsonObject.put("email", phone);
			jsonObject.put("password", passwordField.getText().toString());
			jsonObject.put("device_type", "android");
			jsonObject.put("device_token", preferenceHelper.getDeviceToken());
			jsonObject.put("login_by", loginBy);
			jsonObject.put("country_phone_code", country.getCountryPhoneCode());
			jsonObject.put("app_version", getAppVersion());
			jsonObject.put("country_phone_code", country.getCountryPhoneCode());
			// enqueue runs the call off the main thread, and Retrofit on Android delivers the
			// callbacks back on the main thread, so they may touch views directly.
			RequestUtils.getRetrofit().create(ApiService.class).userLogin(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<UserDataResponse>() {
				@Override
				public void onFailure(Call<UserDataResponse> call, Throwable t) {
					DialogUtils.hideProgressDialog();
					LogUtils.logError(EnterPasswordActivity.class.getSimpleName(), t);
				}

				@Override
				public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
					if (responseHandler.checkResponse(response)) {
						// The stored trip is cleared before the new user data is applied, so state
						// from an earlier session does not carry into this login.
						CurrentTrip.getInstance().clear();
						if (responseHandler.handleUserDataResponse(response.body(), true, true)) {
							DialogUtils.hideProgressDialog();
							goHome();
							// finish() removes this screen, so pressing back from home does not
							// return to the password prompt.
							finish();
						} else {
							DialogUtils.hideProgressDialog();
						}
					}
				}
			});

		} catch (JSONException e) {
			LogUtils.logError("SignInActivity", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, so connectivity and socket events reach this screen only
		// while it is in the foreground.
		registerNetworkListener(this);
		registerSocketListener(this);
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
	public void onDismiss() {

	}

	@Override
	public void navigateBack() {
		// Hiding the keyboard first keeps the soft keyboard from staying open over the previous
		// screen.
		hideKeyboard();
		onBackPressed();
	}

	@Override
	public void onRetry() {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnLogin) {
			// Validation runs on the trimmed text, while signIn reads the field again itself.
			final Validator passwordValidator = InputValidators.validatePassword(this, passwordField.getText().toString().trim());
			if (!passwordValidator.isValid()) {
				passwordField.setError(passwordValidator.getErrorMsg());
				passwordField.requestFocus();
				// CLEAR makes the visibility toggle draw transparent while the error is shown; the
				// TextWatcher set in onCreate switches it back to MULTIPLY on the next edit.
				passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.CLEAR);
			} else {
				// "manual" is sent as login_by to mark a password login.
				signIn("manual");
			}
		} else if (id == R.id.tvForgotPassword) {
			openForgotPassword();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_password);
		initToolbar();
		toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
		// View.setElevation exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbar.setElevation(0.0f);
		}
		setToolbarTitle("");
		// Assumes initToolbar has set a navigation icon, since getNavigationIcon is used without a
		// null check.
		toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);

		loadIntentExtras();

		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.tvForgotPassword).setOnClickListener(this);
		passwordField = findViewById(R.id.etPassword);
		passwordLayout = findViewById(R.id.tilPassword);
		passwordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after every edit, so typing after a failed validation restores the normal
				// toggle tint.
				passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.MULTIPLY);
			}
		});
	}
}
