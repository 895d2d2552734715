/*
 * Shows the signed-in user's stored profile and lets them edit it and send the changes to the
 * server as a multipart update. The toolbar icon switches between view mode and edit mode. In edit
 * mode a save runs validateInputs, then an SMS code check if the phone number changed (requestOtp,
 * showOtpDialog, checkOtp), then a password prompt for non-social accounts
 * (verifyPasswordAndProceed), and finally updateProfile. A new picture comes from the camera or
 * gallery after a permission check, passes through a crop screen and a compression task, and waits
 * in picturePath until the update. Account deletion uses the same confirm-then-password path, and
 * the asynchronous steps share state through fields such as currentPassword, verifiedPhone and
 * picUri.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.CameraChooserDialog;
import com.jalnoria.eber.components.ConfirmDialog;
import com.jalnoria.eber.components.CustomCircularProgressView;
import com.jalnoria.eber.components.EnableDialog;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.components.VerifyAccountDialog;
import com.jalnoria.eber.components.VerifyDetailDialog;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.CountriesResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.models.validations.Validator;
import com.flety.rider.R;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import adapters2.CountryCodeAdapter;
import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;
import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.RequestBody;
import androidx.appcompat.content.res.AppCompatResources;
import utils.ApiConstants;
import utils.ContextHelper;
import utils.DialogUtils;
import utils.ImageCompressTask;
import utils.ImageLoader;
import utils.InputValidators;
import utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {
    /**
     * File path of the picked, cropped and compressed picture. While it stays empty, updateProfile
     * sends a null image part, so the server picture is left alone.
     */
    private String picturePath = "";
    private MyFontEdittextView emailInput,addressInput,firstNameInput,lastNameInput,zipCodeInput,phoneInput,newPasswordInput,cityInput;
    private ImageView profileImage;
    private LinearLayout emailLayout, newPasswordLayout,genderSelectLayout,genderLayout;

    private Button changePasswordButton;
    /**
     * Image to crop next: the camera's output target or the item chosen in the gallery. It is
     * saved and restored across activity recreation so a camera result can still find the file.
     */
    private Uri picUri;
    private CameraChooserDialog imagePickerDialog;
    private EnableDialog permissionDialog;
    /**
     * Decides what a toolbar icon click means: true runs the save flow, false switches the screen
     * into edit mode.
     */
    private boolean isEditing;
    private CustomCircularProgressView progressView;
    private MyFontTextViewMedium countryCodeView,addressRifView;
    private  Country selectedCountry;

    /**
     * Country list loaded locally in onCreate; fetchCountryDetails later copies the server's phone
     * length limits into these same objects.
     */
    private ArrayList<Country> countryList;
    private VerifyDetailDialog otpDialog;
    private VerifyAccountDialog passwordVerifyDialog;
    /**
     * verifiedPhone is the country code joined with the number that last passed the OTP check, and
     * it is cleared after a wrong code. currentPassword is typed in the verify dialog and later
     * sent as old_password by updateProfile or as password by deleteAccount.
     */
    private String verifiedPhone,currentPassword;
    private TextInputLayout passwordLayout;
    private ContextHelper imageFileManager;
    private ConfirmDialog deleteAccountDialog;
    private MyFontTextView deleteAccountView;

    /**
     * City names filled by the fetchCountryDetails response. Until that response arrives the list
     * is empty, so the city picker shows no rows.
     */
    private ArrayList<String> cityList = new ArrayList<>();
    private CountryCodeAdapter cityAdapter;

    /**
     * Shown when a permission was denied and no rationale may be shown. It returns early if a
     * permission dialog is already up, so only one exists at a time. The enable action opens the
     * app settings with the given request code; code 3 makes onActivityResult call showImagePicker
     * again on return. The disable action calls finishAffinity, which closes this activity and the
     * ones below it in the task.
     */
    private void showPermissionDeniedDialog(final int code) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new EnableDialog(ProfileActivity.this,
                getResources()
                        .getString(R.string.msg_permission_notification),
                getResources().getString(R.string.text_exit_caps),
                getResources().getString(R.string.text_settings)) {
            @Override
            public void onEnable() {
                dismissPermissionDialog();
                startActivityForResult(
                        getAppSettingsIntent(), code);
            }

            @Override
            public void onDisable() {
                dismissPermissionDialog();
                finishAffinity();
            }
        };
        permissionDialog.show();
    }

    /**
     * Accounts with a social id have no password here, so they skip the prompt and go straight to
     * deleteAccount or updateProfile. Other accounts must type a non-empty password first. An
     * empty entry only shows a toast and leaves the dialog open.
     */
    private void verifyPasswordAndProceed(boolean isDeleteAccount) {
        if (TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            passwordVerifyDialog = new VerifyAccountDialog(ProfileActivity.this,
                    getResources().getString(R.string.text_verify_account),
                    getResources().getString(R.string.text_yes),
                    getResources().getString(R.string.text_no),
                    getResources().getString(R.string.text_pass_current_hint), false) {
                @Override
                public void onForgotPassword() {
                    dismiss();
                }

                @Override
                public void onDisablePassword() {
                    dismiss();
                }

                @Override
                public void onEnablePassword(EditText edtPassword) {
                    // Stored in the field rather than passed on, because deleteAccount and
                    // updateProfile both read currentPassword when they build their requests.
                    currentPassword = edtPassword.getText().toString();
                    if (!TextUtils.isEmpty(currentPassword)) {
                        passwordVerifyDialog.dismiss();
                        if (isDeleteAccount) {
                            deleteAccount();
                        } else {
                            updateProfile();
                        }
                    } else {
                        DialogUtils.showToast(getString(R.string.msg_enter_password), ProfileActivity.this);
                    }

                }
            };
            passwordVerifyDialog.show();
        } else {
            if (isDeleteAccount) {
                deleteAccount();
            } else {
                updateProfile();
            }
        }
    }

    /**
     * The code shown in countryCodeView is what updateProfile, requestOtp and checkOtp send as
     * country_phone_code. The country passed in must not be null.
     */
    private void setSelectedCountry(Country country) {
        this.selectedCountry = country;
        countryCodeView.setText(selectedCountry.getCountryPhoneCode());
    }


    /**
     * Enables or locks every editable field together. The email field is touched only for accounts
     * without a social id, so a social login's email stays locked even in edit mode. The city
     * field is enabled but never made focusable in touch mode, so a tap on it reaches onClick and
     * opens the city picker instead of the keyboard.
     */
    private void setFieldsEditable(boolean shouldEnable) {
        firstNameInput.setEnabled(shouldEnable);
        lastNameInput.setEnabled(shouldEnable);
        addressInput.setEnabled(shouldEnable);
        phoneInput.setEnabled(shouldEnable);
        zipCodeInput.setEnabled(shouldEnable);
        cityInput.setEnabled(shouldEnable);
        profileImage.setClickable(shouldEnable);
        countryCodeView.setEnabled(shouldEnable);
        if (TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            emailInput.setEnabled(shouldEnable);
            emailInput.setFocusableInTouchMode(shouldEnable);

        }


        firstNameInput.setFocusableInTouchMode(shouldEnable);
        lastNameInput.setFocusableInTouchMode(shouldEnable);
        addressInput.setFocusableInTouchMode(shouldEnable);
        phoneInput.setFocusableInTouchMode(shouldEnable);
        zipCodeInput.setFocusableInTouchMode(shouldEnable);
        if (shouldEnable) {
            // Gives the first field focus as soon as edit mode starts.
            firstNameInput.requestFocus();
        }
        changePasswordButton.setEnabled(shouldEnable);
        passwordLayout.setEnabled(shouldEnable);
    }

    /**
     * Fills the form from the values stored in preferenceHelper. The zip code and new password
     * fields are not filled. The picture address is the image base URL followed by the stored
     * picture name.
     */
    private void loadProfileData() {
        firstNameInput.setText(preferenceHelper.getFirstName());
        lastNameInput.setText(preferenceHelper.getLastName());
        addressInput.setText(preferenceHelper.getAddress());
        emailInput.setText(preferenceHelper.getEmail());
        phoneInput.setText(preferenceHelper.getPhone());
        cityInput.setText(preferenceHelper.getCity());
        ImageLoader.with(this).load(ApiConstants.IMAGE_BASE_URL
                        + preferenceHelper.getPicture())
                .skipMemoryCache(true)
                .placeholder(R.drawable.default_profile_img)
                .override(200, 200).into(profileImage);
    }

    /**
     * Previews a local image, such as the cropped picture, falling back to the default picture if
     * it cannot be loaded.
     */
    private void loadProfileImage(Uri uri) {
        ImageLoader.with(this).load(uri)
                .error(R.drawable.default_profile_img)
                .into(profileImage);
    }

    /**
     * Points the camera at a temporary file. When DialogUtils.supportsFileProvider is true, the
     * file is exposed as a FileProvider content URI, using the package name as authority, and the
     * camera app is granted read and write access to it. Otherwise a plain file URI is used.
     * picUri keeps the target because the camera writes into EXTRA_OUTPUT, and the request code 5
     * branch of onActivityResult crops picUri without reading the result intent.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (DialogUtils.supportsFileProvider()) {
            picUri = FileProvider.getUriForFile(ProfileActivity.this,
                    getApplicationContext().getPackageName(),
                    imageFileManager.getTempFile());
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            picUri = Uri.fromFile(imageFileManager.getTempFile().getAbsoluteFile());
        }

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(takePictureIntent, 5);
    }

    /**
     * Used for social accounts: email editing is locked and the new-password section is hidden,
     * since these accounts have no password to change.
     */
    private void hideEmailField() {
        emailInput.setEnabled(false);
        newPasswordLayout.setVisibility(View.GONE);

    }

    /**
     * Builds the update as a map of text parts. Accounts with a social id send an empty
     * old_password plus social_unique_id. Other accounts send the password typed in the verify
     * dialog. City and address are trimmed; the other fields go as typed, and new_password is
     * empty unless the change-password field was used.
     */
    private void updateProfile() {
        HashMap<String, RequestBody> params = new HashMap<>();
        hideKeyboard();
        DialogUtils.showProgressDialog(ProfileActivity.this,
                getResources().getString(
                        R.string.msg_waiting_for_update_profile), false, null);
        if (TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            params.put("old_password", RequestUtils.toStringBody(currentPassword));
        } else {
            params.put("old_password", RequestUtils.toStringBody(""));
            params.put("social_unique_id", RequestUtils.toStringBody(preferenceHelper.getSocialId()));
        }
        params.put("first_name", RequestUtils.toStringBody(firstNameInput.getText().toString()));
        params.put("last_name", RequestUtils.toStringBody(lastNameInput.getText().toString()));
        params.put("new_password",
                RequestUtils.toStringBody(newPasswordInput.getText().toString()));
        params.put("phone", RequestUtils.toStringBody(phoneInput.getText().toString()));
        params.put("user_id",
                RequestUtils.toStringBody(preferenceHelper.getUserId()));
        params.put("email", RequestUtils.toStringBody(emailInput.getText().toString()));
        params.put("country_phone_code",
                RequestUtils.toStringBody(countryCodeView.getText().toString()));
        params.put("city", RequestUtils.toStringBody(cityInput.getText().toString().trim()));
        params.put("token",
                RequestUtils.toStringBody(preferenceHelper.getSessionToken()));
        params.put("address",RequestUtils.toStringBody(addressInput.getText().toString().trim()));
        Call<UserDataResponse> call;
        // The image part named pictureData is attached only when picturePath holds a picked
        // picture.
        if (!TextUtils.isEmpty(picturePath)) {
            call = RequestUtils.getRetrofit().create(ApiService.class)
                    .userUpdate(RequestUtils.createAppImagePart(this,
                            picturePath, "pictureData"), params
                    );
        } else {
            call = RequestUtils.getRetrofit().create(ApiService.class)
                    .userUpdate(
                            null, params
                    );
        }


        call.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                // The progress dialog is hidden inside the checkResponse branch. The screen closes
                // through onBackPressed only when handleUserDataResponse returns true.
                if (responseHandler.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (responseHandler.handleUserDataResponse(
                            response.body(), false, true)) {
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                DialogUtils.hideProgressDialog();
                LogUtils.logError(ProfileActivity.class.getSimpleName(),t);
            }

        });
    }

    /**
     * Asks the server to send a code to the number now in the form, using type 1 as checkOtp does.
     * On success the OTP dialog opens. On failure the server's error code is shown as a toast.
     */
    private void requestOtp() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneInput.getText());
            jsonObject.put("country_phone_code", countryCodeView.getText().toString());
            jsonObject.put("type", 1);
            DialogUtils.showProgressDialog(ProfileActivity.this,
                    getResources().getString(
                            R.string.msg_loading), false, null);
            RequestUtils.getRetrofit()
                    .create(ApiService.class)
                    .verify(RequestUtils.toJsonBody(jsonObject)
                    ).enqueue(new Callback<VerificationResponse>() {
                @Override
                public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
                    if (responseHandler.checkResponse(response)) {
                        VerificationResponse verificationResponse = response.body();
                        if (verificationResponse.isSuccess()) {
                            DialogUtils.hideProgressDialog();

                            showOtpDialog();
                        } else {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showErrorToast(verificationResponse.getErrorCode(), ProfileActivity.this);
                        }
                    }

                }

                @Override
                public void onFailure(Call<VerificationResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(ProfileActivity.class.getSimpleName(),t);
                }
            });

        } catch (JSONException e) {
            LogUtils.logError("RegisterActivity", e);
        }
    }

    /**
     * Sends the typed code to the server, which compares it with the one it sent to the phone
     * number; the code itself never comes to the app.
     */
    private void checkOtp(String otp) {
        // Sends the same phone, country code and type as requestOtp, plus the typed code. On
        // success it closes the OTP dialog, opens the password step and records verifiedPhone. For
        // example, code +58 and number 4121234567 give +584121234567, and a later save with that
        // same pair skips the OTP step. A wrong code clears verifiedPhone and leaves the dialog
        // open for another try.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneInput.getText().toString());
            jsonObject.put("country_phone_code", countryCodeView.getText().toString());
            jsonObject.put("type", 1);
            jsonObject.put("otp", otp);
            DialogUtils.showProgressDialog(ProfileActivity.this,
                    getResources().getString(
                            R.string.msg_loading), false, null);
            RequestUtils.getRetrofit()
                    .create(ApiService.class)
                    .verify(RequestUtils.toJsonBody(jsonObject)
                    ).enqueue(new Callback<VerificationResponse>() {
                @Override
                public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
                    if (responseHandler.checkResponse(response)) {
                        DialogUtils.hideProgressDialog();
                        if (response.body().isSuccess()) {
                            otpDialog.dismiss();
                            verifyPasswordAndProceed(false);
                            verifiedPhone = countryCodeView.getText().toString()
                                    + phoneInput.getText().toString();
                        } else {
                            DialogUtils.showToast(getResources().getString(R.string.msg_otp_wrong),
                                    ProfileActivity.this);
                            verifiedPhone = "";
                        }
                    }
                }

                @Override
                public void onFailure(Call<VerificationResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(ProfileActivity.class.getSimpleName(),t);
                }
            });

        } catch (JSONException e) {
            LogUtils.logError("ProfileActivity", e);
        }
    }

    /**
     * Opens the crop library's screen with guidelines shown. Its result returns under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE and is handled by handleCropResult.
     */
    private void startImageCrop(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    /**
     * Up to KitKat the picker uses GET_CONTENT for openable images. Later versions pick directly
     * from external image media. Both return under request code 4, which handleGalleryResult
     * handles.
     */
    private void openGallery() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 4);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Intent pickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
            startActivityForResult(pickerIntent, 4);
        }
    }

    /**
     * Sets the field to null after dismissing, so the next showDeleteAccountDialog builds a fresh
     * dialog.
     */
    private void dismissDeleteAccountDialog() {
        if (deleteAccountDialog != null && deleteAccountDialog.isShowing()) {
            deleteAccountDialog.dismiss();
            deleteAccountDialog = null;
        }
    }

    /**
     * Same pattern as the delete dialog: dismiss the permission dialog, then drop the reference.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Sends the session token, user id, social id and the password from the verify step. For
     * social accounts currentPassword may never have been set, and JSONObject.put with a null
     * value removes that key instead of sending it. Failures while building the body are caught
     * broadly and only logged.
     */
    private void deleteAccount() {
        DialogUtils.showProgressDialog(this, "", false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("social_id", preferenceHelper.getSocialId());
            jsonObject.put("password", currentPassword);
            RequestUtils.getRetrofit()
                    .create(ApiService.class)
                    .deleteUser(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<IsSuccessResponse>() {
                                 @Override
                                 public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                                     LogUtils.logError(tag,t);
                                     DialogUtils.hideProgressDialog();
                                 }

                                 @Override
                                 public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                                     DialogUtils.hideProgressDialog();
                                     if (ResponseHandler.getInstance().checkResponse(response)) {
                                         if (response.body() != null) {
                                             if (response.body().isSuccess()) {
                                                 // On success the stored session and profile and the
                                                 // CurrentTrip singleton are cleared before the
                                                 // sign-in screen opens.
                                                 preferenceHelper.clear();
                                                 currentTrip.clear();
                                                 openSignInScreen();
                                             } else {
                                                 DialogUtils.showErrorToast(response.body().getErrorCode(), ProfileActivity.this);
                                             }
                                         }
                                     }


                                 }

                             }
                    );

        } catch (Exception e) {
            LogUtils.logError(tag,e);
        }

    }

    /**
     * Sends the stored country name and gets back phone rules and cities. For each local country
     * in list order, it copies the maximum and minimum phone lengths from the server entry with
     * the same phone code. When it reaches the country whose code matches the stored one, it
     * selects that country and stops, so entries after it keep their local limits. The updated
     * list is then shared through CurrentTrip, and cityList is replaced with the server's cities.
     */
    private void fetchCountryDetails() {

        DialogUtils.showProgressDialog(ProfileActivity.this, "", false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country", preferenceHelper.getCountryName());
            RequestUtils.getRetrofit()
                    .create(ApiService.class)
                    .getCountryList(RequestUtils.toJsonBody(jsonObject)
                    ).enqueue(new Callback<CountriesResponse>() {
                @Override
                public void onResponse(Call<CountriesResponse> call, Response<CountriesResponse> response) {
                    if (responseHandler.checkResponse(response)) {
                        DialogUtils.hideProgressDialog();
                        if (response.body().isSuccess()) {
                            for (Country country : countryList) {
                                for (Country loadedCountry : response.body().getCountry()) {
                                    if (TextUtils.equals(loadedCountry.getCountryPhoneCode(), country.getCountryPhoneCode())) {
                                        country.setPhoneNumberLength(loadedCountry.getPhoneNumberLength());
                                        country.setPhoneNumberMinLength(loadedCountry.getPhoneNumberMinLength());
                                    }
                                }
                                if (TextUtils.equals(country.getCountryPhoneCode(), preferenceHelper.getCountryPhoneCode()))
                                {
                                    setSelectedCountry(country);
                                    break;
                                }
                            }
                            CurrentTrip.getInstance().setCountryCodes(countryList);
                            cityList.clear();
                            cityList.addAll(response.body().getCityList());

                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), ProfileActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CountriesResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(ProfileActivity.class.getSimpleName(),t);
                }
            });

        } catch (JSONException e) {
            LogUtils.logError("RegisterActivity", e);
        }
    }

    /**
     * Results are in request order: index 0 is the camera and index 1 is the image-read
     * permission. If both are granted, the picker opens. For a denial, a rationale check decides
     * the next step: true shows the explanation dialog with a retry, false shows the settings
     * dialog under code 3. The caller makes sure the array is not empty.
     */
    private void handlePermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showImagePicker();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    ProfileActivity.this,
                    Manifest.permission.CAMERA)) {
                showCameraPermissionRationale();
            } else {
                dismissPermissionDialog();
                showPermissionDeniedDialog(3);
            }
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale
                    (ProfileActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCameraPermissionRationale();
            } else {
                dismissPermissionDialog();
                showPermissionDeniedDialog(3);
            }

        }
    }

    /**
     * On success, picturePath first gets the real path of the cropped file so the compress task
     * has an input. The listener then replaces it with the compressed file's path and previews the
     * crop. Until compression finishes, picturePath points at the uncompressed crop. A crop error
     * shows the library's message. Any other result, such as a cancel, does nothing.
     */
    private void handleCropResult(int resultCode, Intent data) {
        final CropImage.ActivityResult contentResult = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
            picturePath = imageFileManager.getRealPath(contentResult
                    .getUri());
            new ImageCompressTask(this).setListener(new ImageCompressTask
                    .OnCompressListener() {
                @Override
                public void onCompressed(String filePath) {
                    loadProfileImage(contentResult.getUri());
                    picturePath = filePath;
                }
            }).execute(picturePath);
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // crop error
            DialogUtils.showToast(
                    contentResult.getError().getMessage(),
                    this
            );
        }
    }

    private void cropCurrentImage() {
        startImageCrop(picUri);
    }

    /**
     * The intent is null when the user leaves the gallery without choosing, so nothing is cropped.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            picUri = data.getData();
            startImageCrop(picUri);
        }
    }

    /**
     * Explains why the permissions are needed. Its enable action asks for both permissions again
     * under code 3: READ_EXTERNAL_STORAGE below Android 13 and READ_MEDIA_IMAGES from Android 13
     * on. Its disable action only closes the dialog. Like the settings dialog, it is skipped while
     * another permission dialog is showing.
     */
    private void showCameraPermissionRationale() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new EnableDialog(ProfileActivity.this,
                getResources()
                        .getString(R.string.msg_reason_for_camera_permission),
                getString(R.string.text_i_am_sure),
                getString(R.string.text_re_try)) {
            @Override
            public void onEnable() {
                ActivityCompat.requestPermissions(ProfileActivity.this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES},
                        3);
                dismissPermissionDialog();
            }

            @Override
            public void onDisable() {
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();
    }

    /**
     * Reuses the country-code dialog layout and CountryCodeAdapter for a searchable list of city
     * names from cityList. Typing in the search field passes the text to the adapter's filter.
     */
    private void showCityPicker() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_country_code);
        MyTitleFontTextView tvDialogTitle = dialog
                .findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_city_name));
        RecyclerView rcvCountryCode = dialog.findViewById(R.id.rcvCountryCode);
        MyFontEdittextView etCountrySearch = dialog
                .findViewById(R.id.etCountrySearch);
        etCountrySearch.setHint(getResources().getString(R.string.text_search_city_name));
        rcvCountryCode.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new CountryCodeAdapter(cityList);
        rcvCountryCode.setAdapter(cityAdapter);
        // The window size is set after setContentView so the dialog spans the full width, and the
        // transparent background lets the layout draw its own shape.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        etCountrySearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (cityAdapter != null) {
                    cityAdapter.getFilter().filter(s);
                } else {
                    Log.d("filter", "no filter availible");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rcvCountryCode.addOnItemTouchListener(new RecyclerItemClickListener(this, rcvCountryCode, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the name from the adapter's current list rather than from cityList, so the
                // position refers to the rows being shown.
                cityInput.setText(cityAdapter.getCountries().get(position));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                dialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        dialog.show();
    }

    /**
     * Does nothing while the activity is finishing. A yes answer closes the dialog and enters the
     * password step with isDeleteAccount set, which ends in deleteAccount.
     */
    private void showDeleteAccountDialog() {
        if (!isFinishing()) {
            if (deleteAccountDialog != null && deleteAccountDialog.isShowing()) {
                return;
            }
            deleteAccountDialog = new ConfirmDialog(this, getString(R.string
                    .text_delete_account), getString(R
                    .string.msg_are_you_sure_delete_account), getString(R.string.text_yes), getString(R.string.text_no)) {
                @Override
                public void onNo() {
                    dismissDeleteAccountDialog();
                }

                @Override
                public void onYes() {
                    dismissDeleteAccountDialog();
                    verifyPasswordAndProceed(true);
                }
            };
            deleteAccountDialog.show();
        }
    }

    /**
     * Only one OTP dialog is shown at a time. onVerify sends only the SMS field's text; the email
     * field is ignored. The dialog stays open until checkOtp succeeds or the user cancels.
     */
    private void showOtpDialog() {
        if (otpDialog != null && otpDialog.isShowing()) {
            return;
        }
        otpDialog = new VerifyDetailDialog(ProfileActivity.this, false, true) {
            @Override
            public void onCancel() {
                dismiss();

            }

            @Override
            public void onVerify(EditText emailField, EditText smsField) {
                checkOtp(smsField.getText().toString());
            }
        };
        otpDialog.show();
    }

    /**
     * Shows the no-internet dialog while offline and closes it once the connection returns.
     */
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
     * Routes results by request code. The gallery case runs for every result code and relies on
     * handleGalleryResult's null check. The camera case crops only on RESULT_OK, because the file
     * may be empty otherwise. Code 3 comes back from the app settings and re-checks the
     * permissions through showImagePicker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // gallery pick
            case 4:
                handleGalleryResult(data);

                break;
            // camera capture
            case 5:
                if (resultCode == RESULT_OK) {
                    cropCurrentImage();
                }
                break;
            // crop result
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                handleCropResult(resultCode, data);
                break;
            // back from app settings
            case 3:
                showImagePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the slide animation to every exit, including the automatic one after a successful
     * update.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * The change-password button switches the new-password field. Turning it off also clears the
     * typed text, so updateProfile then sends an empty new_password.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChangePassword:
                if (newPasswordInput.isEnabled()) {
                    newPasswordInput.setEnabled(false);
                    changePasswordButton.setText(getResources().getString(R.string.text_change));
                    newPasswordInput.getText().clear();
                } else {
                    newPasswordInput.setEnabled(true);
                    changePasswordButton.setText(getResources().getString(R.string.text_cancel));
                    newPasswordInput.requestFocus();
                }
                break;
            case R.id.etProfileCity:
                showCityPicker();
                break;
            case R.id.ivProfileImage:
                showImagePicker();
                break;
            case R.id.ivToolbarIcon:

                // Save path. With SMS enabled and the same phone and code as stored, it goes
                // straight to the password step. For example, with stored +58 and 4121234567,
                // typing 4127654321 makes the code compare +584127654321 with verifiedPhone. If
                // they differ, requestOtp starts the code check; if they match, a check already
                // passed this session. With SMS disabled, no code is asked for.
                if (isEditing) {
                    if (validateInputs()) {
                        if (preferenceHelper.isSmsEnabled()) {
                            if (TextUtils.equals(phoneInput.getText().toString(), preferenceHelper.getPhone())
                                    && TextUtils.equals(countryCodeView.getText().toString(), preferenceHelper.getCountryPhoneCode())) {
                                verifyPasswordAndProceed(false);
                            } else {
                                if (TextUtils.equals(verifiedPhone, countryCodeView.getText().toString() + phoneInput.getText().toString())) {
                                    verifyPasswordAndProceed(false);
                                } else {
                                    requestOtp();
                                }
                            }

                        } else {
                            verifyPasswordAndProceed(false);
                        }

                    }
                } else {
                    // First click: unlock the fields, remember edit mode, and swap the icon to a
                    // done mark so the next click saves.
                    setFieldsEditable(true);
                    isEditing = true;
                    setToolbarIcon(AppCompatResources.getDrawable(this, R.drawable.ic_done_black_24dp),this);
                }

                break;
            case R.id.tvDeleteAccount:
                showDeleteAccountDialog();
                break;
        }
    }

    /**
     * Steps run in order: views are found before loadProfileData and setFieldsEditable use them,
     * and countryList is loaded before fetchCountryDetails, whose callback walks that list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_profile));
        setToolbarIcon(AppCompatResources.getDrawable(this, R.drawable.ic_mode_edit_black_24dp),this);
        imageFileManager = new ContextHelper(this);
        isEditing = false;
        emailInput = findViewById(R.id.etProfileEmail);
        firstNameInput = findViewById(R.id.etProfileFirstName);
        lastNameInput = findViewById(R.id.etProfileLastName);
        addressInput = findViewById(R.id.etProfileAddress);
        zipCodeInput = findViewById(R.id.etProfileZipCode);
        phoneInput = findViewById(R.id.etProfileContactNumber);
        newPasswordInput = findViewById(R.id.etNewPassword);
        cityInput = findViewById(R.id.etProfileCity);
        countryCodeView = findViewById(R.id.tvProfileCountryCode);
        countryCodeView.setOnClickListener(this);
        profileImage = findViewById(R.id.ivProfileImage);
        progressView = findViewById(R.id.ivProgressBarProfile);
        emailLayout = findViewById(R.id.llEmail);
        newPasswordLayout = findViewById(R.id.llNewPassword);
        genderSelectLayout = findViewById(R.id.llSelectGender);
        genderLayout = findViewById(R.id.llGender);
        changePasswordButton = findViewById(R.id.btnChangePassword);
        passwordLayout = findViewById(R.id.tilPassword);
        changePasswordButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        deleteAccountView = findViewById(R.id.tvDeleteAccount);
        addressRifView = findViewById(R.id.tvAddressRIF);
        deleteAccountView.setOnClickListener(this);
        cityInput.setOnClickListener(this);
        // The new-password field starts disabled and empty; only the change-password button
        // enables it.
        newPasswordInput.setEnabled(false);
        newPasswordInput.getText().clear();

        loadProfileData();
        setFieldsEditable(false);
        countryList = responseHandler.loadCountries();
        fetchCountryDetails();
        // Picks the address label text from the stored country name. Only the exact name Panama
        // selects the RUF text.
        if(preferenceHelper.getCountryName().equals("Panama")){
            addressRifView.setText(getResources().getString(R.string.text_address_equal_to_RUF));
        }
        else{
            addressRifView.setText(getResources().getString(R.string.text_address_equal_to_RIF));
        }
        if (!TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            hideEmailField();
        }
        // The gender views are always hidden on this screen.
        genderSelectLayout.setVisibility(View.GONE);
        genderLayout.setVisibility(View.GONE);
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // validateInputs sets the toggle tint to CLEAR on a password error; any edit sets
                // it back to MULTIPLY so the visibility toggle shows again.
                passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.MULTIPLY);
            }
        });
        // The phone field takes digits only, and with long click off the copy and paste menu does
        // not open.
        phoneInput.setLongClickable(false);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only request code 3 is handled, and only with a non-empty result array. The system returns
     * empty arrays when a permission request is interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        if (grantResults.length > 0
                && requestCode == 3) {
            handlePermissionResult(grantResults);
        }
    }

    /**
     * A saved picUri means an image pick was in progress, which only edit mode allows. The screen
     * is therefore put back into edit mode with the done icon, because isEditing itself is not
     * saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        picUri = state.getParcelable("picUri");
        if (picUri != null) {
            setFieldsEditable(true);
            isEditing = true;
            setToolbarIcon(AppCompatResources.getDrawable(this, R.drawable.ic_done_black_24dp),this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkListener(this);
        registerSocketListener(this);
    }

    /**
     * Keeps the camera or gallery URI so the crop step can continue if the activity is recreated
     * while the other app is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("picUri", picUri);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the keyboard only when some view has focus, since the window token comes from that
     * view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Last error message from validateInputs; null or empty means the last check passed.
     */
    String errorMessage = null;

    /**
     * Runs two independent chains and marks the first failure in each. First chain: the name, then
     * the new password (only if one was typed), then an empty phone, then a phone length outside
     * the stored minimum and maximum. Second chain: address, city, then email, which is checked
     * when typed or when the account requires it. An error in the second chain overwrites the
     * first chain's message and takes focus. For example, an empty first name and an empty address
     * both get error marks, focus ends on the address, and the method returns false.
     */
    protected boolean validateInputs() {
        errorMessage = null;
        Validator emailValidator = InputValidators.validateEmail(this, emailInput.getText().toString().trim());
        Validator passwordValidator = InputValidators.validatePassword(this, newPasswordInput.getText().toString().trim());
        if (TextUtils.isEmpty(firstNameInput.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_enter_name);
            firstNameInput.requestFocus();
            firstNameInput.setError(errorMessage);
        } else if (!TextUtils.isEmpty(newPasswordInput.getText().toString().trim()) && !passwordValidator.isValid()) {
            errorMessage =  passwordValidator.getErrorMsg();
            newPasswordInput.setError(errorMessage);
            newPasswordInput.requestFocus();
            passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.CLEAR);
        } else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            errorMessage =  getString(R.string.msg_enter_number);
            phoneInput.setError(errorMessage);
            phoneInput.requestFocus();
        } else if (!DialogUtils.isValidPhoneNumber(phoneInput.getText().toString(),
                preferenceHelper.getMinPhoneLength(),
                preferenceHelper.getMaxPhoneLength())) {
            errorMessage = getString(R.string.msg_enter_valid_number);
            phoneInput.requestFocus();
            phoneInput.setError(errorMessage);
        }
        if (TextUtils.isEmpty(addressInput.getText().toString())) {
            errorMessage = getString(R.string.please_enter_address);
            addressInput.requestFocus();
            addressInput.setError(errorMessage);
        }
        else if (TextUtils.isEmpty(cityInput.getText().toString())) {
            errorMessage = getString(R.string.text_enter_city);
            cityInput.requestFocus();
            cityInput.setError(errorMessage);
        }
        else if ((!TextUtils.isEmpty(emailInput.getText().toString().trim())
                || preferenceHelper.isEmailRequired()) && !emailValidator.isValid()) {
            errorMessage = emailValidator.getErrorMsg();
            emailInput.requestFocus();
            emailInput.setError(errorMessage);
        }

        return TextUtils.isEmpty(errorMessage);
    }

    /**
     * When both the camera and the image-read permission are granted, it shows the
     * camera-or-gallery chooser. Otherwise it requests both under code 3, and
     * onRequestPermissionsResult and handlePermissionResult call this method again once both are
     * granted. The image-read permission is READ_MEDIA_IMAGES from Android 13 on and
     * READ_EXTERNAL_STORAGE before.
     */
    protected void showImagePicker() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU?Manifest.permission.READ_MEDIA_IMAGES:
                        Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            imagePickerDialog = new CameraChooserDialog(this) {
                @Override
                public void onCameraClick() {
                    imagePickerDialog.dismiss();
                    launchCamera();

                }

                @Override
                public void onGalleryClick() {
                    imagePickerDialog.dismiss();
                    openGallery();
                }
            };
            imagePickerDialog.show();
        } else {
            ActivityCompat.requestPermissions(ProfileActivity.this,
                    new String[]{Manifest.permission.CAMERA,
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU?Manifest.permission.READ_EXTERNAL_STORAGE:
                                    Manifest.permission.READ_MEDIA_IMAGES},
                    3);
        }
    }

}
