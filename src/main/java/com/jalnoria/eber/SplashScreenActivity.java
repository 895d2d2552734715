/*
 * Runs app start-up: a splash video plays, and when it ends the notification permission is
 * checked, then the admin settings are requested from the server. The settings reply drives an
 * app-update check through the Play Core update manager, with a fallback that compares the
 * server's version code with 1.4.6. It then opens an update dialog, the sign-in screen or home,
 * depending on the stored session token. startReady and settingsRequestCount are shared between
 * the video and permission path and the connectivity callbacks, so the settings request goes out
 * only after the permission step, and again only after a failed or rejected attempt.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.jalnoria.eber.components.EnableDialog;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.models.datamodels.AdminSettings;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiService;
import app.api.RequestUtils;

import utils.LogUtils;
import utils.StartupHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity {

    VideoView splashVideo;
    /**
     * Request code for the immediate update flow; onActivityResult matches it to close the app
     * when that flow does not return RESULT_OK.
     */
    private static final int UPDATE_REQUEST_CODE = 9;
    private AppUpdateManager appUpdateManager;
    private EnableDialog notificationPermissionDialog;
    /**
     * Set up as a field initializer because activity result launchers must be registered before
     * the activity is started; each result goes to onNotificationPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> onNotificationPermissionResult(isGranted)
    );

    // Set once the video and the permission step are done: only then may the settings request go.
    private boolean startReady;

    /**
     * Reached from every exit of the permission step: below Android 13, already granted, granted
     * now, denied with no rationale to show, or the rationale dialog's onDisable.
     */
    private void checkLoginAndNavigate() {
        // While offline only the internet dialog is shown. The settings request is then left to
        // onConnectivityChanged, when the phone is back online or Retry finds it online.
        startReady = true;
        if (!isNetworkConnected()) {
            openInternetDialog();
        } else {
            closeInternetDialog();
            fetchAdminSettings();
        }
    }

    // True when the given version is newer than 1.4.6 or has a different number of parts
    private boolean isVersionOutdated(String newCode) {
        // Both strings are split on literal dots; the escape is needed because split takes a
        // regular expression.
        String[] newVersionParts = newCode.split("\\.");
        String[] currentVersionParts = "1.4.6".split("\\.");
        // Example: "1.4" has two parts against three, so it counts as outdated even though it is
        // older.
        if (newVersionParts.length != currentVersionParts.length) return true;

        // Compares part by part from the left and stops at the first part that differs. For
        // "1.5.0", 1 equals 1 so the loop continues, then 5 > 4 returns true. For "1.3.9", 3 is
        // neither greater than nor equal to 4, so the loop breaks and returns false. "1.4.6"
        // itself runs through all parts and returns false. A part that is not a number throws
        // NumberFormatException.
        for (int i = 0; i < newVersionParts.length; i++) {
            if (Double.parseDouble(newVersionParts[i]) > Double.parseDouble(currentVersionParts[i])) {
                return true;
            }
            if (Integer.valueOf(newVersionParts[i]).equals(Integer.valueOf(currentVersionParts[i]))) {
                continue;
            }
            break;
        }
        return false;
    }

    /**
     * Clears the field only when the dialog was showing, so showPermissionRationale builds a fresh
     * one next time.
     */
    private void dismissPermissionDialog() {
        if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) {
            notificationPermissionDialog.dismiss();
            notificationPermissionDialog = null;
        }
    }

    /**
     * 0 means no settings request has gone out yet, or the last one failed or was rejected. It
     * becomes 1 when a request is sent.
     */
    private int settingsRequestCount = 0;

    private void fetchAdminSettings() {
        // The settings request is sent at most once per activity instance. The counter is reset
        // only when the request fails, so later calls from connectivity changes send it again then.
        if (settingsRequestCount == 0) {
            settingsRequestCount++;

            // The body carries the session, the app version and the fixed device type "android".
            JSONObject settingJson = new JSONObject();
            try {
                // Putting null into a JSONObject leaves the key out, so a user without a session
                // token sends no user_id.
                settingJson.put("user_id", !TextUtils.isEmpty(preferenceHelper.getSessionToken()) ? preferenceHelper.getUserId() : null);
                settingJson.put("token", preferenceHelper.getSessionToken());
                settingJson.put("app_version", getAppVersion());
                settingJson.put("device_type", "android");

                Call<SettingsDetailsResponse> call =
                        RequestUtils.getRetrofit()
                                .create(ApiService.class)
                                .getUserSettingDetail(RequestUtils.toJsonBody(settingJson));

                call.enqueue(new Callback<SettingsDetailsResponse>() {
                    @Override
                    public void onResponse(
                            Call<SettingsDetailsResponse> call,
                            Response<SettingsDetailsResponse> response) {
                        // A response that is not successful shows the internet dialog, whose Retry
                        // sends the request again.
                        if (responseHandler.checkResponse(response)) {
                            // The response handler stores the settings before the update check
                            // reads the admin settings from the same body.
                            responseHandler.handleSettingsResponse(response.body());
                            AdminSettings settings = response.body().getAdminSettings();

                            // The store query is asynchronous; both its success and failure
                            // listeners end in an update dialog, the sign-in screen or home.
                            appUpdateManager
                                    .getAppUpdateInfo()
                                    .addOnSuccessListener(info -> checkAppUpdate(settings, info))
                                    .addOnFailureListener(e -> handleAppUpdateFailure(settings, e));
                        } else {
                            settingsRequestCount = 0;
                            openInternetDialog();
                        }
                    }

                    private void checkAppUpdate(AdminSettings settings, AppUpdateInfo info) {
                        // A store update that allows the immediate type comes first; its dialog
                        // carries the update info, so Update starts the in-app flow.
                        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            showUpdateDialog(info, settings.isAndroidUserAppForceUpdate());
                            return;
                        }
                        // Otherwise the server's version code is compared; this dialog gets no
                        // update info, so Update opens the store listing instead.
                        if (isVersionOutdated(settings.getAndroidUserAppVersionCode())) {
                            showUpdateDialog(null, settings.isAndroidUserAppForceUpdate());
                            return;
                        }

                        // An empty session token sends the user to sign in; any stored token goes
                        // straight home.
                        if (TextUtils.isEmpty(preferenceHelper.getSessionToken())) {
                            openSignInScreen();
                        } else {
                            goHome();
                        }
                    }

                    // When the store query fails, only the server version comparison is used
                    // before navigating.
                    private void handleAppUpdateFailure(AdminSettings settings, Exception e) {
                        LogUtils.logError(SplashScreenActivity.class.getSimpleName(), e);
                        if (isVersionOutdated(settings.getAndroidUserAppVersionCode())) {
                            showUpdateDialog(null, settings.isAndroidUserAppForceUpdate());
                            return;
                        }

                        if (TextUtils.isEmpty(preferenceHelper.getSessionToken())) {
                            openSignInScreen();
                        } else {
                            goHome();
                        }
                    }

                    @Override
                    public void onFailure(Call<SettingsDetailsResponse> call, Throwable t) {
                        // A failed request shows the internet dialog; its Retry or a reconnect
                        // sends the request again.
                        LogUtils.logError(BaseActivity.class.getSimpleName(), t);
                        settingsRequestCount = 0;
                        openInternetDialog();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A denial does not block start-up. When the system says a rationale should be shown, the user
     * gets one more chance through the rationale dialog; otherwise start-up goes on without the
     * permission.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        if (isGranted) {
            checkLoginAndNavigate();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.POST_NOTIFICATIONS)) {
            showPermissionRationale();
        } else {
            checkLoginAndNavigate();
        }
    }

    /**
     * With update info, the immediate in-app flow starts and its outcome comes back to
     * onActivityResult under UPDATE_REQUEST_CODE. Without it, the store app's details page for
     * this package is opened, falling back to the web page when no activity handles the market
     * scheme. finishAffinity then closes this activity and those below it in the task.
     */
    private void onUpdateClicked(AppUpdateInfo info, Dialog updateDialog, View view) {
        if (info != null) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.IMMEDIATE,
                        SplashScreenActivity.this,
                        UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                LogUtils.logError(SplashScreenActivity.class.getSimpleName(), e);
            }
            updateDialog.dismiss();
        } else {
            try {
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                        "market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                                + getPackageName())));
            }
            updateDialog.dismiss();
            finishAffinity();
        }
    }

    /**
     * For a forced update the dismiss button closes the task; otherwise start-up goes on to home
     * or sign-in as the session token decides.
     */
    private void onUpdateDismissed(
            Dialog updateDialog, boolean isForceUpdate, View view) {
        updateDialog.dismiss();
        if (isForceUpdate) {
            finishAffinity();
        } else {
            if (!TextUtils.isEmpty(preferenceHelper.getSessionToken())) {
                goHome();
            } else {
                openSignInScreen();
            }
        }
    }

    /**
     * Shown full screen with no title; only the dismiss button's text changes with isForceUpdate.
     */
    private void showUpdateDialog(AppUpdateInfo info, boolean isForceUpdate) {
        String dismissText;
        if (isForceUpdate) {
            dismissText = getResources().getString(R.string.text_exit_caps);
        } else {
            dismissText = getResources().getString(R.string.text_not_now);
        }
        Dialog updateDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.dialog_app_update);
        MyFontButton btnUpdate = updateDialog.findViewById(R.id.btnUpdate);
        MyFontButton btnNotNow = updateDialog.findViewById(R.id.btnNotNow);
        btnNotNow.setText(dismissText);
        btnUpdate.setOnClickListener(view -> onUpdateClicked(info, updateDialog, view));
        btnNotNow.setOnClickListener(view -> onUpdateDismissed(updateDialog, isForceUpdate, view));
        updateDialog.show();
    }

    private void checkNotificationPermission() {
        // Notifications need a runtime grant only from Android 13 (TIRAMISU); on earlier versions
        // start-up proceeds directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                checkLoginAndNavigate();
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            checkLoginAndNavigate();
        }
    }

    private void showPermissionRationale() {
        // Keeps a second rationale dialog from being stacked over one already showing.
        if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) return;

        notificationPermissionDialog = new EnableDialog(
                this,
                getResources().getString(R.string.msg_reason_for_notification_permission),
                getString(R.string.text_i_am_sure),
                getString(R.string.text_re_try)
        ) {
            // onDisable proceeds without the permission; onEnable asks the system again, and that
            // result returns to onNotificationPermissionResult.
            @Override
            public void onDisable() {
                dismissPermissionDialog();
                checkLoginAndNavigate();
            }

            @Override
            public void onEnable() {
                dismissPermissionDialog();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        };
        notificationPermissionDialog.show();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            closeInternetDialog();
            // A reconnect calls this again, but only the first call, or the first after a failed
            // request, sends one.
            // None is sent before the video and the permission step are done.
            if (startReady) fetchAdminSettings();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onDismiss() {
        closeInternetDialog();
    }

    @Override
    public void onRetry() {
        refreshData();
    }

    @Override
    public void navigateBack() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from the immediate update flow, a cancel included,
        // closes the app's task.
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.color_splash_background, null));

        // Initialize Places SDK
        if (preferenceHelper.getPlacesKey() != null) {
            Places.initialize(this, preferenceHelper.getPlacesKey());
        }
        // Each start gives the shared trip singleton a new autocomplete session token.
        CurrentTrip.getInstance().setAutocompleteSessionToken(AutocompleteSessionToken.newInstance());
        appUpdateManager = AppUpdateManagerFactory.create(this);
        setContentView(R.layout.activity_splash_screen);

        StartupHelper.init(this);

        getIntent().getExtras();

        splashVideo = findViewById(R.id.videoView);
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131755012");
        splashVideo.setVideoURI(videoUri);
        // The video's end is the only trigger for the permission check and so for everything after
        // it; until then startReady stays false.
        splashVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                checkNotificationPermission();
            }
        });
        splashVideo.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume, so connectivity changes reach onConnectivityChanged and can
        // send the settings request once startReady is set.
        registerNetworkListener(this);
        registerSocketListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}
