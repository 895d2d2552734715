/*
 * Requests a password reset either by email or by an SMS code to the phone number passed in from
 * the password screen. Preference flags decide whether the email option is offered; if it is not,
 * the phone option is forced. On done, validateInput checks the choice first. The email path posts
 * forgotPassword and goes back on success. The SMS path requests an OTP and opens
 * OtpVerifyActivity with extras marking the forgot-password flow. country and phone come from the
 * extras and must be present, because onCreate uses country right away.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.res.ResourcesCompat;

import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.models.validations.Validator;
import com.flety.rider.R;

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

public class ForgotPasswordActivity extends BaseActivity {
	
	/**
	 * Read once in onCreate from preferenceHelper; it decides whether the email choice and its
	 * listeners are set up.
	 */
	private boolean isEmailSupported;
	private MyFontEdittextView emailField;
	private RadioButton emailRadio;
	private MyFontEdittextView contactNumberField;
	private RadioButton phoneRadio;
	private LinearLayout emailLayout;
	/**
	 * Bound to llPassword and made visible only when email is not supported.
	 */
	private LinearLayout passwordLayout;
	private boolean isPhoneSupported;
	private Country country;
	private String phone;
	
	/**
	 * On success it toasts the server message and goes back to the password screen. On an error
	 * code it stays here so the user can retry.
	 */
	private void sendPasswordResetEmail(String email) {
		DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("email", email);
			jsonObject.put("type", 1);
			RequestUtils.getRetrofit().create(ApiService.class).forgotPassword(RequestUtils.toJsonBody(jsonObject)).enqueue(
					new Callback<IsSuccessResponse>() {
						@Override
						public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
							DialogUtils.hideProgressDialog();
							DialogUtils.showToast(getString(R.string.something_went_wrong), ForgotPasswordActivity.this);
							LogUtils.logError(ForgotPasswordActivity.class.getSimpleName(), t);
						}
						
						@Override
						public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
							if (responseHandler.checkResponse(response)) {
								if (response.body().isSuccess()) {
									DialogUtils.hideProgressDialog();
									DialogUtils.showToast(response.body().getMessage(), ForgotPasswordActivity.this);
									navigateBack();
								} else {
									DialogUtils.hideProgressDialog();
									DialogUtils.showErrorToast(response.body().getErrorCode(), ForgotPasswordActivity.this);
								}
							}
						}
					});
		} catch (JSONException e) {
			LogUtils.logError(ForgotPasswordActivity.class.getSimpleName(), e);
		}
	}
	
	/**
	 * The parameter country shadows the field; onClick passes the field, so both refer to the same
	 * object.
	 */
	private void sendPasswordResetSms(final Country country, final String phone) {
		DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("country_phone_code", country.getCountryPhoneCode());
			RequestUtils.getRetrofit().create(ApiService.class).getOtp(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<VerificationResponse>() {
				@Override
				public void onFailure(Call<VerificationResponse> call, Throwable t) {
					DialogUtils.hideProgressDialog();
					DialogUtils.showToast(getString(R.string.something_went_wrong), ForgotPasswordActivity.this);
					LogUtils.logError(OtpVerifyActivity.class.getSimpleName(), t);
				}
				
				@Override
				public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
					if (responseHandler.checkResponse(response)) {
						if (response.body().isSuccess()) {
							DialogUtils.hideProgressDialog();
							final Intent intent = new Intent(ForgotPasswordActivity.this, OtpVerifyActivity.class);
							// ForgotPasswordActivity.this.country names the field explicitly past
							// the shadowing parameter.
							intent.putExtra("country", ForgotPasswordActivity.this.country);
							intent.putExtra("phone", phone);
							// Together these extras tell OtpVerifyActivity it was started
							// normally, not for a result, for an unverified number in the
							// forgot-password flow, carrying the server's otpForSMS.
							intent.putExtra("isOpenForResult", false);
							intent.putExtra("otpForSMS", response.body().getOtpForSMS());
							intent.putExtra("is_verified", false);
							intent.putExtra("isFromForgetPassword", true);
							// This activity is not finished, so pressing back on the OTP screen
							// returns here.
							launchScreen(intent);
						} else {
							DialogUtils.hideProgressDialog();
							DialogUtils.showErrorToast(response.body().getErrorCode(), ForgotPasswordActivity.this);
						}
					}
				}
			});
		} catch (JSONException e) {
			LogUtils.logError("SignInActivity", e);
		}
	}
	
	private void loadIntentExtras() {
		if (getIntent().getExtras() != null) {
			country = getIntent().getExtras().getParcelable("country");
			phone = getIntent().getExtras().getString("phone");
		}
	}
	
	
	@Override
	protected void launchScreen(Intent newIntent) {
		startActivity(newIntent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	protected boolean validateInput() {
		String errorMsg = null;
		final Validator emailValidator = InputValidators.validateEmail(this, emailField.getText().toString().trim());
		if (emailRadio.isChecked()) {
			if (!emailValidator.isValid()) {
				errorMsg = getString(R.string.msg_enter_valid_email);
				emailField.requestFocus();
				emailField.setError(errorMsg);
			}
		} else if (!phoneRadio.isChecked()) {
			errorMsg = getString(R.string.msg_select_email_or_phone);
		}
		return errorMsg == null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
		onBackPressed();
	}
	
	@Override
	public void onRetry() {
	
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_done) {
			// A request is sent only after validation passes; any unchecked email option falls
			// through to the SMS path.
			if (validateInput()) {
				if (emailRadio.isChecked()) {
					sendPasswordResetEmail(emailField.getText().toString().trim());
				} else {
					sendPasswordResetSms(country, phone);
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initToolbar();
		toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbar.setElevation(0.0f);
		}
		setToolbarTitle("");
		toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
		
		loadIntentExtras();
		// Both flags come from stored preferences, so what this screen offers follows the server
		// settings saved earlier.
		isEmailSupported = preferenceHelper.isEmailRequired();
		isPhoneSupported = preferenceHelper.isSmsEnabled();
		contactNumberField = findViewById(R.id.etContactNumber);
		phoneRadio = findViewById(R.id.rbContactNo);
		passwordLayout = findViewById(R.id.llPassword);
		emailLayout = findViewById(R.id.llEmail);
		emailRadio = findViewById(R.id.rbEmail);
		emailField = findViewById(R.id.etUserEmail);
		
		if (isEmailSupported) {
			emailLayout.setVisibility(View.VISIBLE);
			// keep the email and phone options mutually exclusive
			emailRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					// Checking one option unchecks the other, whose listener then sets this one to
					// true again. setChecked does nothing when the state is unchanged, so the
					// chain stops after one bounce.
					phoneRadio.setChecked(!isChecked);
				}
			});
			phoneRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					emailRadio.setChecked(!isChecked);
				}
			});
		} else {
			// Without email support, phone is forced as the only option.
			phoneRadio.setChecked(true);
			emailRadio.setChecked(false);
			emailLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.VISIBLE);
		}
		// Joins the code and the number with one space, e.g. "+1" and "5550100" give "+1 5550100";
		// a null country extra would throw here.
		contactNumberField.setText(country.getCountryPhoneCode() + " " + phone);
		findViewById(R.id.btn_done).setOnClickListener(this);
	}
}
