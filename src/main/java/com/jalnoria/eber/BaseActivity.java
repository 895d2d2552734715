/*
 * Abstract activity that every screen extends. onCreate wires the shared singletons and, once a
 * publishable key is saved, the static Stripe client, while attachBaseContext applies the saved
 * language. The toolbar helpers need initToolbar to run first, because they use the views it looks
 * up. Network changes go from a ConnectivityManager callback to the registered listener's
 * onConnectivityChanged, and the no-internet dialog's buttons go to the action listener's onRetry
 * and onDismiss. The navigation helpers start the other screens, and the session and split-payment
 * methods post JSON requests through Retrofit and act on the answer.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.jalnoria.eber.components.ConfirmDialog;
import com.jalnoria.eber.components.EnableDialog;
import com.jalnoria.eber.components.PaymentModeDialog;
import com.jalnoria.eber.models.datamodels.Specification;
import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;
import com.jalnoria.eber.models.datamodels.TypeModelDetail;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;
import com.stripe.android.Stripe;

import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;
import app.fragment.MapFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.CountrySettings;
import utils.CurrencyManager;
import utils.DialogUtils;
import utils.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every screen: shared state (preferences, current trip, addresses, response handler),
 * the toolbar, the no-internet dialog and the navigation between screens. Each screen answers
 * four hooks: navigateBack (toolbar navigation icon), onConnectivityChanged (network lost or
 * back), onRetry and onDismiss (the two buttons of the no-internet dialog).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent keys written by openNextScreen and read back in onNewIntent; the repeat flag is also
     * passed on to MapFragment as an argument.
     */
    public static final String EXTRA_SHOW_REQUEST = "show_request_screen";
    public static final String EXTRA_REPEAT_TRIP = "is_repeat_trip";

    /**
     * Made by loadStripeConfig from the publishable key of the settings; null until then.
     */
    public static Stripe stripe;

    /**
     * Simple name of the runtime subclass, so log lines name the actual screen rather than
     * BaseActivity.
     */
    public final String tag = getClass().getSimpleName();
    public CountrySettings preferenceHelper;
    public CurrentTrip currentTrip;
    public AddressUtilsEber addressUtils;
    public ResponseHandler responseHandler;
    public CurrencyManager currencyHelper;
    public Toolbar toolbar;
    public TextView titleView;
    private ImageView toolbarIcon;
    private TextView toolbarRightButton;
    private EnableDialog internetDialog;
    /**
     * Screen told of network changes by notifyConnectivity; set by registerNetworkListener and may
     * be a different screen from this one.
     */
    private BaseActivity networkListener;
    /**
     * Screen whose onRetry or onDismiss runs after the no-internet dialog closes; when null, the
     * buttons only close the dialog.
     */
    private BaseActivity actionListener;
    /**
     * Non-null while registered with ConnectivityManager; registerNetworkListener uses it to
     * register only once, and onDestroy uses it to unregister.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public abstract void navigateBack();

    public abstract void onConnectivityChanged(boolean isConnected);

    /**
     * The positive button of the no-internet dialog.
     */
    public abstract void onRetry();

    /**
     * The negative button of the no-internet dialog.
     */
    public abstract void onDismiss();

    /**
     * Every screen shows the language saved in the settings (SettingActivity restarts the app
     * after a change so the screens are made again in it).
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Only the language part is compared: a saved "es" on an English device makes a copy of
        // the configuration with locale "es" and wraps the context in it, while a saved "en" keeps
        // base unchanged.
        if (CountrySettings.getInstance(base).getLanguageCode()
                .equals(base.getResources().getConfiguration().getLocales().get(0).getLanguage())) {
            // Already the device's language: the screen keeps its own context and its services.
            super.attachBaseContext(base);
            return;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(CountrySettings.getInstance(base).getLanguageCode()));
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = CountrySettings.getInstance(this);
        currentTrip = CurrentTrip.getInstance();
        addressUtils = AddressUtilsEber.getInstance();
        responseHandler = ResponseHandler.getInstance();
        responseHandler.init(this);
        currencyHelper = CurrencyManager.getInstance(this);
        // The billing client comes from the publishable key of the settings, once they gave one.
        if (stripe == null && !android.text.TextUtils.isEmpty(preferenceHelper.getStripeKey())) {
            // The client is static and shared, so only the first screen created after a key is
            // saved builds it.
            loadStripeConfig();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler shows its dialogs on the screen in front.
        responseHandler.init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The end of the request flow (openNextScreen) comes back to the home screen, which then
        // shows the request map.
        if (intent.getBooleanExtra(EXTRA_SHOW_REQUEST, false) && this instanceof MainDrawerActivity) {
            // A new MapFragment replaces the current fragment and carries over the repeat flag
            // from the intent.
            MapFragment mapFragment = new MapFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean(EXTRA_REPEAT_TRIP, intent.getBooleanExtra(EXTRA_REPEAT_TRIP, false));
            mapFragment.setArguments(arguments);
            ((MainDrawerActivity) this).replaceFragment(mapFragment, false, true, "MapFragmentApp");
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed first so its window does not outlive the activity.
        closeInternetDialog();
        // Unregistering drops the system's hold on this screen's callback, so no network events
        // reach a destroyed screen.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- toolbar

    /**
     * Looks up the toolbar views of the layout (ids toolbar, tvToolbarTitle, ivToolbarIcon,
     * tvToolbarRightBtn) and makes the navigation icon call navigateBack.
     */
    public void initToolbar() {
        // The layout must contain all four ids; the setters below use these fields without null
        // checks, so initToolbar must run before them.
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);
        toolbarIcon = findViewById(R.id.ivToolbarIcon);
        toolbarRightButton = findViewById(R.id.tvToolbarRightBtn);
        // The built-in title is left empty because the text goes in titleView.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.left_arrow);
        toolbar.setNavigationOnClickListener(v -> navigateBack());
    }

    /**
     * A drawable background when isDrawable, else a colour; elevationRes 0 means no elevation.
     */
    public void setToolbarStyle(boolean isDrawable, int backgroundRes, int elevationRes) {
        if (isDrawable) {
            toolbar.setBackgroundResource(backgroundRes);
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, backgroundRes));
        }
        // elevationRes is a dimension resource id that getDimension turns into pixels; 0 is taken
        // as no resource and gives no elevation.
        toolbar.setElevation(elevationRes == 0 ? 0 : getResources().getDimension(elevationRes));
    }

    /**
     * Hides the action icon and the text button that a previous screen state may have left.
     */
    public void resetToolbar() {
        // A null icon hides the action icon and clears its listener.
        setToolbarIcon(null, null);
        toolbarRightButton.setVisibility(View.GONE);
    }

    public void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the navigation icon.
     */
    public void setToolbarIcon(int iconRes) {
        toolbar.setNavigationIcon(iconRes);
    }

    /**
     * Sets the action icon at the end of the toolbar; a null icon hides it.
     */
    public void setToolbarIcon(Drawable icon, View.OnClickListener listener) {
        toolbarIcon.setImageDrawable(icon);
        toolbarIcon.setOnClickListener(listener);
        toolbarIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    public void setToolbarRightButton(String text, View.OnClickListener listener) {
        toolbarRightButton.setText(text);
        toolbarRightButton.setOnClickListener(listener);
        toolbarRightButton.setVisibility(View.VISIBLE);
    }

    public void setBackButtonVisible(boolean visible) {
        if (visible) {
            // left_arrow is the icon initToolbar sets, so showing the button again restores the
            // default.
            toolbar.setNavigationIcon(R.drawable.left_arrow);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void hideKeyboard() {
        // Without a focused view there is no window token and nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- connectivity

    /**
     * Starts watching the network once; the listener hears the current state at once and every
     * change after that.
     */
    public void registerNetworkListener(BaseActivity listener) {
        // The listener is replaced on every call, while the system callback is made and registered
        // only on the first call.
        networkListener = listener;
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // ConnectivityManager calls back on its own thread, so the listener is reached
                    // through the UI thread.
                    runOnUiThread(() -> notifyConnectivity(true));
                }

                @Override
                public void onLost(Network network) {
                    // Losing one network need not mean being offline, so the state is read again
                    // instead of reporting false.
                    runOnUiThread(() -> notifyConnectivity(isNetworkConnected()));
                }
            };
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .registerDefaultNetworkCallback(networkCallback);
            // The first report is made right away on the calling thread, so the listener does not
            // wait for a change.
            notifyConnectivity(isNetworkConnected());
        }
    }

    /**
     * The listener of the two buttons of the no-internet dialog.
     */
    public void registerSocketListener(BaseActivity listener) {
        actionListener = listener;
    }

    private void notifyConnectivity(boolean isConnected) {
        // Nothing happens when no listener is set or this screen is finishing, so callbacks that
        // arrive while it closes are dropped.
        if (networkListener != null && !isFinishing()) {
            networkListener.onConnectivityChanged(isConnected);
        }
    }

    public boolean isNetworkConnected() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A null network info means no active network and counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void openInternetDialog() {
        // At most one dialog at a time: a call while it is showing is ignored.
        if (internetDialog != null && internetDialog.isShowing()) {
            return;
        }
        internetDialog = new EnableDialog(this, getString(R.string.msg_no_internet),
                getString(R.string.text_close), getString(R.string.text_re_try)) {
            @Override
            public void onDisable() {
                // Both buttons close the dialog before calling the listener, so the listener can
                // open a fresh one.
                closeInternetDialog();
                if (actionListener != null) {
                    actionListener.onDismiss();
                }
            }

            @Override
            public void onEnable() {
                closeInternetDialog();
                if (actionListener != null) {
                    actionListener.onRetry();
                }
            }
        };
        internetDialog.show();
    }

    public void closeInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next
        // openInternetDialog builds a new dialog.
        internetDialog = null;
    }

    /**
     * Checks the network again and tells the screen, which shows or closes the dialog.
     */
    public void refreshData() {
        // Unlike notifyConnectivity, this goes to this screen's own hook, not to the registered
        // listener.
        onConnectivityChanged(isNetworkConnected());
    }

    // ---------------------------------------------------------------- navigation

    public void openSignInScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every screen in the task, so back cannot return to the
        // signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Home, or first the documents screen for a user whose required documents are not uploaded.
     */
    public void goHome() {
        // For example, a user whose isDocumentUploaded is false lands on DocumentActivity; the
        // task is cleared the same way as for sign-in.
        Intent intent = new Intent(this, preferenceHelper.isDocumentUploaded() ? MainDrawerActivity.class : DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Starts the app again from the splash screen, e.g. after a language change.
     */
    public void restartApp() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // No transition is set here, unlike the other screen changes.
        startActivity(intent);
    }

    public void openModelScreen() {
        startScreen(new Intent(this, VehicleModelActivity.class));
    }

    /**
     * position is the index of the chosen model in the selected type's model list.
     */
    public void openCapacityScreen(int position) {
        Intent intent = new Intent(this, VehicleCapacityActivity.class);
        // Sent under the key POSITION.
        intent.putExtra("POSITION", position);
        startScreen(intent);
    }

    public void openServiceScreen(ArrayList<TypeModelDetail> services) {
        Intent intent = new Intent(this, VehicleServiceTypeActivity.class);
        // The list goes as parcelables under SERVICE; putParcelableArrayListExtra requires the
        // element type to be Parcelable.
        intent.putParcelableArrayListExtra("SERVICE", services);
        startScreen(intent);
    }

    public void showSpecifications(ArrayList<Specification> specifications) {
        Intent intent = new Intent(this, SpecificationActivity.class);
        intent.putParcelableArrayListExtra("type", specifications);
        startScreen(intent);
    }

    public void continueWithRegionFlow() {
        startScreen(new Intent(this, SelectSerivceTypeForPanamaActivity.class));
    }

    /**
     * The payment screen as a step of the request flow (neither from the drawer nor an invoice).
     */
    public void openPaymentScreen() {
        Intent intent = new Intent(this, PaymentActivity.class);
        // Both flags false mark entry from the request flow; openCardPayment sets only the drawer
        // flag.
        intent.putExtra("is_click_inside_drawer", false);
        intent.putExtra("is_from_invoice", false);
        startScreen(intent);
    }

    public void openCardPayment() {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("is_click_inside_drawer", true);
        startScreen(intent);
    }

    /**
     * The end of the request flow: back to the home screen, which shows the request map. The
     * screens of the flow above it are closed. isRepeatTrip: the request was copied from a past
     * trip.
     */
    public void openNextScreen(boolean isRepeatTrip) {
        // Any progress dialog still open is hidden before the screen changes.
        DialogUtils.hideProgressDialog();
        Intent intent = new Intent(this, MainDrawerActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing home screen is reused and receives this
        // intent in onNewIntent instead of a second one being made.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_SHOW_REQUEST, true);
        intent.putExtra(EXTRA_REPEAT_TRIP, isRepeatTrip);
        startScreen(intent);
    }

    public void openSupportScreen(boolean withAnimation) {
        startActivity(new Intent(this, ContactUsActivity.class));
        if (withAnimation) {
            // Without the flag, the system's default transition is used.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * A plain start with no transition, unlike startScreen.
     */
    protected void launchScreen(Intent intent) {
        startActivity(intent);
    }

    protected boolean validateInput() {
        // By default every input is accepted; subclasses can override this.
        return true;
    }

    private void startScreen(Intent intent) {
        startActivity(intent);
        // Every screen opened through startScreen slides in from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void finishWithSuccess() {
        // RESULT_OK reaches a caller that started this screen for a result.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Asks before closing the given screen; the home screen closes the app this way.
     */
    public void confirmExit(final Activity activity) {
        // The dialog belongs to this screen but finishes the given activity, which may be a
        // different one.
        new ConfirmDialog(this, getString(R.string.text_exit_caps), getString(R.string.msg_are_you_sure),
                getString(R.string.text_yes), getString(R.string.text_no)) {
            @Override
            public void onYes() {
                // Both buttons dismiss the dialog, but only yes finishes the activity.
                dismiss();
                activity.finish();
            }

            @Override
            public void onNo() {
                dismiss();
            }
        }.show();
    }

    public Intent getAppSettingsIntent() {
        // Opens the system details page for this app's own package.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
    }

    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(tag, e);
            // When the package info cannot be read, loadUserSettings sends an empty version.
            return "";
        }
    }

    // ---------------------------------------------------------------- session

    public void loadStripeConfig() {
        // Uses the application context because the static client outlives the screen that made it.
        stripe = new Stripe(getApplicationContext(), preferenceHelper.getStripeKey());
    }

    /**
     * Reloads the settings of the signed-in user (trip, provider and split-payment state).
     */
    public void loadUserSettings() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("app_version", getAppVersion());
            jsonObject.put("device_type", "android");
            // The answer is applied by the shared response handler; a failed call is only logged
            // and the settings held so far stay.
            RequestUtils.getRetrofit().create(ApiService.class)
                    .getUserSettingDetail(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<SettingsDetailsResponse>() {
                        @Override
                        public void onResponse(Call<SettingsDetailsResponse> call, Response<SettingsDetailsResponse> response) {
                            if (responseHandler.checkResponse(response)) {
                                responseHandler.handleSettingsResponse(response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<SettingsDetailsResponse> call, Throwable t) {
                            LogUtils.logError(tag, t);
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
    }

    /**
     * Signs out on the server unless isForced, then clears the session and opens sign-in.
     */
    public void logout(boolean isForced) {
        // A forced sign-out skips the server and shows no progress dialog.
        if (isForced) {
            clearSessionAndSignIn();
            return;
        }
        DialogUtils.showProgressDialog(this, getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            RequestUtils.getRetrofit().create(ApiService.class)
                    .logout(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<IsSuccessResponse>() {
                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            DialogUtils.hideProgressDialog();
                            if (responseHandler.checkResponse(response)) {
                                // The local session is cleared only after the server confirms; an
                                // error code or a failed call leaves the user signed in.
                                if (response.body().isSuccess()) {
                                    clearSessionAndSignIn();
                                } else {
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), BaseActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            DialogUtils.hideProgressDialog();
                            LogUtils.logError(tag, t);
                        }
                    });
        } catch (JSONException e) {
            DialogUtils.hideProgressDialog();
            LogUtils.logError(tag, e);
        }
    }

    private void clearSessionAndSignIn() {
        // Preferences and trip are cleared before sign-in opens, so the new screen starts with no
        // user or trip.
        preferenceHelper.clear();
        currentTrip.clear();
        openSignInScreen();
    }

    // ---------------------------------------------------------------- split payment (invited user)

    /**
     * The user was asked to share the fare of a trip: accepting goes on to the payment mode.
     */
    public void showPaymentPending() {
        final SplitPaymentRequest request = currentTrip.getSplitPaymentRequest();
        // The request is read without a null check, so callers must hold a pending request; the
        // message names the inviter as first and last name and shows the total formatted in the
        // request's currency.
        String message = getString(R.string.msg_split_payment_request, request.getFirstName() + " "
                + request.getLastName(), currencyHelper.getCurrencyFormat(request.getCurrency()).format(request.getTotal()));
        new ConfirmDialog(this, getString(R.string.text_split_payment), message,
                getString(R.string.text_yes), getString(R.string.text_no)) {
            @Override
            public void onYes() {
                dismiss();
                // Status 1 accepts and status 2 rejects; the server's answer decides whether the
                // mode dialog follows.
                acceptOrRejectSplitPayment(request, 1);
            }

            @Override
            public void onNo() {
                dismiss();
                acceptOrRejectSplitPayment(request, 2);
            }
        }.show();
    }

    /**
     * The user's share is still unpaid: the user picks how to pay it (0 card, 1 cash).
     */
    public void showSplitPaymentPending() {
        final SplitPaymentRequest request = currentTrip.getSplitPaymentRequest();
        PaymentModeDialog paymentModeDialog = new PaymentModeDialog(this) {
            @Override
            public void onPaymentModeSelected(int paymentMode) {
                dismiss();
                // The chosen mode is sent as payment_mode together with the trip id.
                updateSplitPaymentMode(request, paymentMode);
            }
        };
        paymentModeDialog.show();
    }

    private void acceptOrRejectSplitPayment(final SplitPaymentRequest request, final int status) {
        // Base fields come from splitPaymentJson, and the status is added to them.
        JSONObject jsonObject = splitPaymentJson(request);
        try {
            jsonObject.put("status", status);
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
        DialogUtils.showProgressDialog(this, getString(R.string.msg_loading), false, null);
        RequestUtils.getRetrofit().create(ApiService.class)
                .acceptOrRejectSplitPaymentRequest(RequestUtils.toJsonBody(jsonObject))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        DialogUtils.hideProgressDialog();
                        if (responseHandler.checkResponse(response)) {
                            if (response.body().isSuccess()) {
                                // If accepted, the user goes on to choose how to pay; if rejected,
                                // the request is dropped from the current trip.
                                if (status == 1) {
                                    showSplitPaymentPending();
                                } else {
                                    currentTrip.setSplitPaymentRequest(null);
                                }
                            } else {
                                DialogUtils.showErrorToast(response.body().getErrorCode(), BaseActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        LogUtils.logError(tag, t);
                    }
                });
    }

    private void updateSplitPaymentMode(SplitPaymentRequest request, int paymentMode) {
        JSONObject jsonObject = splitPaymentJson(request);
        try {
            jsonObject.put("payment_mode", paymentMode);
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
        DialogUtils.showProgressDialog(this, getString(R.string.msg_loading), false, null);
        RequestUtils.getRetrofit().create(ApiService.class)
                .updateSplitPaymentMode(RequestUtils.toJsonBody(jsonObject))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        DialogUtils.hideProgressDialog();
                        if (responseHandler.checkResponse(response)) {
                            if (response.body().isSuccess()) {
                                // Once the mode is set, the pending request is cleared from the
                                // current trip.
                                currentTrip.setSplitPaymentRequest(null);
                            } else {
                                DialogUtils.showErrorToast(response.body().getErrorCode(), BaseActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        LogUtils.logError(tag, t);
                    }
                });
    }

    /**
     * Holds the user_id, token and trip_id fields that both split-payment calls share; on a
     * JSONException the error is logged and the object is returned as far as it was filled.
     */
    private JSONObject splitPaymentJson(SplitPaymentRequest request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", request.getTripId());
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
        return jsonObject;
    }
}
