/*
 * Runs the main screen: a full-width side drawer menu beside a content frame that swaps between
 * home, trip, invoice and feedback fragments. On creation it checks location permission; once
 * granted it starts location updates and reads the trip state from a launch extra and the
 * CurrentTrip singleton. That state picks the fragment to show, and for an accepted trip it
 * subscribes to the trip's socket event. Fragments register listener interfaces to receive
 * location fixes, connectivity changes and parsed socket trip updates. They call back in to cancel
 * a trip through the API, open dialogs or change the container layout. Activity and permission
 * results are routed by request code to the map or trip fragment found by tag.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.DrawerMenuAdapter;
import adapters2.PlacesAutocompleteAdapter;

import com.jalnoria.eber.components.ConfirmDialog;
import com.jalnoria.eber.components.ConfirmDialog2;
import com.jalnoria.eber.components.EnableDialog;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.material.navigation.NavigationView;

import app.fragment.FeedbackFragment;
import app.fragment.HomeFragment;
import fragments.InvoiceFragment;
import app.fragment.MapFragment;
import app.fragment.TripFragment;

import io.socket.emitter.Emitter;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import utils.ApiConstants;
import utils.DialogUtils;
import utils.ImageLoader;
import utils.LocationHelper;
import utils.LogUtils;
import utils.SocketManager;
import utils.SpacingItemDecoration;

import app.api.ApiService;
import app.api.RequestUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MainDrawerActivity extends BaseActivity implements LocationHelper.LocationCallback,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Cancel-reason dialog; showCancelReasonDialog only builds a new one when none is showing, and
     * dismissCancelReasonDialog clears it back to null.
     */
    public ConfirmDialog2 tripDialog;
    private ConfirmDialog tripCancelledDialog;
    private ConfirmDialog logoutDialog;
    /**
     * Set true whenever a drawer menu row is tapped; onRestart clears it again.
     */
    private boolean isMenuItemClicked = false;
    private EnableDialog permissionDialog;
    /**
     * Created in onCreate before checkLocationPermission, which may call startUpdates on it right
     * away; stopped in onDestroy.
     */
    public LocationHelper locationHelper;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerBackground;
    private FrameLayout containerFrame;
    /**
     * Holds the first fix from onLocationChanged, and is overwritten by each location that
     * updateLocation receives.
     */
    public Location lastLocation;
    private NavigationView navigationView;
    public PlacesAutocompleteAdapter placesHelper;
    private LocationUpdateListener locationListener;
    private ConnectivityListener connectivityListener;
    /**
     * Position of the last tapped drawer row, 0 to 10 for the rows the click handler acts on.
     */
    private int selectedMenuItem;
    private TripDetailListener tripDetailListener;
    /**
     * Receives trip updates for the event name set in subscribeToTripSocket. It parses the first
     * argument with the shared Gson into a TripDetailOnSocket and posts delivery to the UI thread
     * with runOnUiThread, so the registered listener can touch views.
     */
    Emitter.Listener tripSocketListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args != null) {
                JSONObject tripSocketData = (JSONObject) args[0];
                TripDetailOnSocket tripDetailOnSocket = RequestUtils.getGson()
                        .fromJson(tripSocketData.toString(), TripDetailOnSocket.class);
                runOnUiThread(() -> notifyTripDetail(tripDetailOnSocket));
            }
        }

        // Drops the update silently when no fragment has registered through setTripDetailListener.
        private void notifyTripDetail(TripDetailOnSocket tripDetailOnSocket) {
            if (tripDetailListener != null) {
                tripDetailListener.onTripDetail(tripDetailOnSocket);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before the drawer views are looked up.
        // containerFrame must be found before checkLocationPermission, because with permission
        // already granted that call runs handleTripState, which can reach resetMapLayout and its
        // use of containerFrame.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        initToolbar();
        setBackIcon(false);
        setupDrawer();
        // User settings are loaded only when the current trip already has a provider id.
        if (!TextUtils.isEmpty(currentTrip.getProviderId())) {
            loadUserSettings();
        }
        locationHelper = new LocationHelper(this);
        locationHelper.setCallback(this);
        containerFrame = findViewById(R.id.contain_frame);
        checkLocationPermission();
    }


    /**
     * Wires the drawer: greeting, profile picture, social icons, close controls and the menu list.
     * Each tap on a menu row is dispatched by its position.
     */
    private void setupDrawer() {
        LinearLayout llDrawer = findViewById(R.id.llDrawer);
        drawerBackground = findViewById(R.id.llDrawerBg);
        drawerLayout = findViewById(R.id.llDrawerLayout);
        navigationView = findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);

        // Drawer takes the full screen width
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        params.width = dm.widthPixels;
        navigationView.setLayoutParams(params);

        MyTitleFontTextView tvUserName = navigationView.findViewById(R.id.tvUserName);
        // Formats the stored first and last names after the greeting, so first "Ana" and last
        // "Ruiz" give "¡Hola Ana Ruiz".
        tvUserName.setText(String.format("¡Hola %s %s", preferenceHelper.getFirstName(),
                preferenceHelper.getLastName()));
        ImageView imgClosedDrawer = navigationView.findViewById(R.id.ivClosedDrawerMenu);

        ImageView ivProfileImage = navigationView.findViewById(R.id.ivProfileImage);
        // The picture URL is the image base URL joined with the stored picture path, decoded at
        // 200 by 200 without a fade animation.
        ImageLoader.with(this).load(ApiConstants.IMAGE_BASE_URL + preferenceHelper.getPicture())
                .dontAnimate().placeholder(2131230963)
                .override(200, 200)
                .into(ivProfileImage);
        ImageView instaIcon = navigationView.findViewById(R.id.ivInsta);
        ImageView fbIcon = navigationView.findViewById(R.id.ivFb);
        ImageView twitterIcon = navigationView.findViewById(R.id.ivTwitter);
        instaIcon.setOnClickListener(this::onInstagramClick);

        fbIcon.setOnClickListener(this::onFacebookClick);

        twitterIcon.setOnClickListener(this::onTwitterClick);
        imgClosedDrawer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeDrawer();
                    }

                });
        // A tap on the drawer's background layout closes the drawer, the same as the close icon.
        drawerBackground.setOnClickListener(this::onDrawerBackgroundClick);
        DrawerMenuAdapter menuAdapter = new DrawerMenuAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.listViewDrawer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(
                getResources().getDimensionPixelOffset(2131165377)));
        recyclerView.setAdapter(menuAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int selectedItem) {
                        // Row positions map to actions: 0 profile, 1 settings, 2 pending trips, 3
                        // booking, 4 trip history, 5 payment, 6 support, 7 favourite drivers, 8
                        // messaging link, 9 referral, 10 logout confirmation. Any other position
                        // does nothing.
                        selectedMenuItem = selectedItem;
                        isMenuItemClicked = true;
                        switch (selectedMenuItem) {
                            case 0:
                                openProfile();
                                break;
                            case 1:
                                openSettings();
                                break;
                            case 2:
                                openPendingTrips();
                                break;
                            case 3:
                                openBooking();
                                break;
                            case 4:
                                openTripHistory(false);
                                break;
                            case 5:
                                openPayment();
                                break;
                            case 6:
                                // Tapping the drawer's support row calls openSupportScreen with
                                // true.
                                openSupportScreen(true);
                                break;
                            case 7:
                                openFavouriteDrivers();
                                break;
                            case 8:
                                openWhatsApp();
                                break;
                            case 9:
                                openReferral();
                                break;

                            case 10:
                                showLogoutDialog();
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

    }

    /**
     * True when no fragment carries the tag or the one found is not attached. The show*Fragment
     * methods use it so that a screen already on display is not replaced by a fresh copy.
     */
    private boolean isFragmentAbsent(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        return fragment == null || !fragment.isAdded();
    }

    private void onInstagramClick(View v) {
        openInstagram();
    }

    private void onFacebookClick(View v) {
        openFacebook();
    }

    private void onTwitterClick(View v) {
        openTwitter();
    }

    private void onDrawerBackgroundClick(View ignoredView) {
        closeDrawer();
    }

    /**
     * Stores the location and narrows place suggestions to it. Both corners of the bounds are the
     * same point, so the rectangle has zero size at the current position, such as 10.5,-66.9 to
     * 10.5,-66.9. A null location only shows the location-not-found toast.
     */
    private void updateLocation(Location location) {
        lastLocation = location;
        if (lastLocation != null) {
            LatLng currentLatLng = new LatLng(lastLocation
                    .getLatitude(), lastLocation.getLongitude());
            RectangularBounds bounds = RectangularBounds.newInstance(currentLatLng, currentLatLng);

            placesHelper.setBounds(bounds);

        } else {
            DialogUtils.showToast(
                    getResources().getString(R.string.text_location_not_found),
                    this);
        }

    }

    /**
     * Chooses the first screen. A launch extra carrying trip JSON marks the provider as accepted
     * and stores its trip_id. For example, {"trip_id":"t1"} stores "t1", and the trip screen then
     * opens.
     */
    private void handleTripState() {
        try {
            // The same "extraParam" key is read through getStringExtra and getExtras, so the parse
            // only runs when the extra is present.
            if (getIntent().getStringExtra("extraParam") != null) {
                JSONObject tripData = new JSONObject(
                        getIntent().getExtras().getString("extraParam"));
                CurrentTrip.getInstance().setIsProviderAccepted(1);
                preferenceHelper.setTripId(tripData.getString("trip_id"));
            }
        } catch (JSONException e) {
            // Trip data that does not parse is logged, and the check below picks the screen.
            LogUtils.logError(tag, e);
        }
        // An accepted provider and a stored trip id together mean a trip is in progress: subscribe
        // first, then show the invoice when the trip has ended (flag 1), otherwise the trip
        // screen. Any other state shows home.
        if (CurrentTrip.getInstance().getIsProviderAccepted() == 1
                && !TextUtils.isEmpty(preferenceHelper.getTripId())) {
            subscribeToTripSocket();
            if (CurrentTrip.getInstance().getIsTripEnd() == 1) {
                showInvoiceFragment();
            } else {
                showTripFragment();
            }
        } else {
            showHomeFragment();
        }

        // With a split payment request, an empty payment mode shows the payment-pending screen.
        // Otherwise a mode of "0" with an ended trip and a payment status of 0 or 2 shows
        // split-payment-pending; status 1, for example, shows nothing.
        if (currentTrip.getSplitPaymentRequest() != null) {
            if (TextUtils.isEmpty(currentTrip.getSplitPaymentRequest().getPaymentMode())) {
                showPaymentPending();
            } else if (TextUtils.equals(currentTrip.getSplitPaymentRequest()
                            .getPaymentMode(), String.valueOf(0))
                    && currentTrip.getSplitPaymentRequest().getIsTripEnd() == 1) {
                if (currentTrip.getSplitPaymentRequest().getPaymentStatus() == 0
                        || currentTrip.getSplitPaymentRequest().getPaymentStatus() == 2) {
                    showSplitPaymentPending();
                }
            }

        }
    }


    /**
     * Explains why location is needed. Retrying asks for both location permissions again with
     * request code 2, which leads back through handleLocationPermission; declining closes every
     * activity in the task through finishAffinity.
     */
    private void showLocationRationale() {
        // Both permission dialogs share permissionDialog, so a dialog already showing blocks a
        // second one of either kind.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new EnableDialog(this, getResources().getString(
                R.string.msg_reason_for_permission_location), getString(
                R.string.text_i_am_sure), getString(R.string.text_re_try)) {
            @Override
            public void onDisable() {
                dismissPermissionDialog();
                finishAffinity();

            }

            @Override
            public void onEnable() {
                ActivityCompat.requestPermissions(MainDrawerActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();
    }

    /**
     * Shown once the system will no longer prompt. Choosing settings opens the app settings screen
     * for a result with the given code, and the same exit choice as the rationale applies.
     */
    private void showSettingsPermissionDialog(final int requestCode) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new EnableDialog(this, getResources().getString(
                R.string.msg_permission_notification),
                getResources().getString(R.string.text_exit_caps),
                getResources().getString(R.string.text_settings)) {
            @Override
            public void onEnable() {
                dismissPermissionDialog();
                // The code is 2 when called from handleLocationPermission, and onActivityResult
                // answers 2 by checking permission again when the user returns from settings.
                startActivityForResult(getAppSettingsIntent(), requestCode);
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
     * Only the first result is read, which is the fine-location entry because it comes first in
     * every request array here. Granted starts updates and the screen choice; denied picks between
     * the rationale and the settings dialog.
     */
    private void handleLocationPermission(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.startUpdates();
            handleTripState();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // The rationale appears only when the system would still prompt for both coarse and
            // fine location. If either one no longer prompts, the user is sent to the settings
            // dialog instead.
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(MainDrawerActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat
                    .shouldShowRequestPermissionRationale(MainDrawerActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationRationale();
            } else {
                dismissPermissionDialog();
                showSettingsPermissionDialog(2);
            }
        }
    }

    /**
     * Clears the address state, shows the menu icon and places the content frame directly below
     * the toolbar, filling the rest of the screen.
     */
    public void resetMapLayout() {
        addressUtils.resetAddress();
        setBackIcon(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.appToolbar);
        containerFrame.setLayoutParams(params);
    }

    private void checkLocationPermission() {
        // A request is made only when neither coarse nor fine location is granted. If just coarse
        // is granted, for example, the else branch starts updates and picks the screen without
        // asking.
        if (ContextCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat
                        .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            2);
        } else {
            locationHelper.startUpdates();
            handleTripState();
        }
    }

    /**
     * Nulls the field after dismissing, so the next showTripCancelledDialog call builds a fresh
     * dialog.
     */
    private void dismissTripCancelledDialog() {
        if (tripCancelledDialog != null && tripCancelledDialog.isShowing()) {
            tripCancelledDialog.dismiss();
            tripCancelledDialog = null;
        }
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Lists every activity able to view the link and pins the intent to the one whose package
     * starts with the app prefix, so that app opens it directly. If several match, the last one
     * wins; if none do, the intent stays unpinned and the system picks a handler.
     */
    private void openFacebook() {
        String FACEBOOK_URL = "https://www.facebook.com/exampleapp/";
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(facebookIntent, 0);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                facebookIntent.setPackage(list.get(i).activityInfo.packageName);
            }
        }
        startActivity(facebookIntent);
    }

    private void openFavouriteDrivers() {
        Intent favDriverIntent = new Intent(MainDrawerActivity.this, FavouriteDriverActivity.class);
        startActivity(favDriverIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same lookup as openFacebook with a different link and package prefix: the intent is pinned
     * to a matching app when one is installed.
     */
    private void openInstagram() {
        String INSTA_URL = "https://instagram.com/exampleapp";
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(INSTA_URL));
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(instagramIntent, 0);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).activityInfo.packageName.toLowerCase().startsWith("com.instagram")) {
                instagramIntent.setPackage(list.get(i).activityInfo.packageName);
            }
        }

        startActivity(instagramIntent);
    }

    /**
     * Passes "is_click_inside_drawer" as true so the payment screen receives a flag when it is
     * opened from the drawer.
     */
    private void openPayment() {
        Intent paymentIntent = new Intent(MainDrawerActivity.this, PaymentActivity.class);
        paymentIntent.putExtra("is_click_inside_drawer", true);
        startActivity(paymentIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openReferral() {
        Intent referralIntent = new Intent(MainDrawerActivity.this, ReferralDisplayActivtiy.class);
        startActivity(referralIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openSettings() {
        Intent settingIntent = new Intent(MainDrawerActivity.this, SettingActivity.class);
        startActivity(settingIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same lookup as openFacebook with a different link and package prefix: the intent is pinned
     * to a matching app when one is installed.
     */
    private void openTwitter() {
        String TWITTER_URL = "https://twitter.com/exampleapp";
        Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TWITTER_URL));
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(twitterIntent, 0);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                twitterIntent.setPackage(list.get(i).activityInfo.packageName);
            }
        }

        startActivity(twitterIntent);
    }

    /**
     * Opens a chat link, pinned to the messaging app when an activity from its package prefix can
     * handle the link.
     */
    private void openWhatsApp() {
        String WHATS_URL = "https://wa.me/+15555550100";
        Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WHATS_URL));
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(whatsAppIntent, 0);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).activityInfo.packageName.toLowerCase().startsWith("com.whatsapp")) {
                whatsAppIntent.setPackage(list.get(i).activityInfo.packageName);
            }
        }

        startActivity(whatsAppIntent);
    }

    /**
     * True shows the back arrow, false the menu icon; navigateBack, not this method, decides what
     * a toolbar tap does.
     */
    public void setBackIcon(boolean isBack) {
        if (isBack) {
            setToolbarIcon(R.drawable.left_arrow);
        } else {
            setToolbarIcon(R.drawable.ic_menu_black_24dp);
        }
    }

    /**
     * Returns early while one is already showing, so repeated cancel notices stack no dialogs.
     * Confirming dismisses the dialog and clears the field, and the second button does nothing.
     */
    public void showTripCancelledDialog() {
        if (tripCancelledDialog != null && tripCancelledDialog.isShowing()) {
            return;
        }
        tripCancelledDialog = new ConfirmDialog(this,
                getString(R.string.text_trip_cancelled),
                getString(R.string.message_trip_cancel),
                getString(R.string.text_ok), "") {
            @Override
            public void onYes() {
                dismissTripCancelledDialog();
            }

            @Override
            public void onNo() {
            }
        };
        tripCancelledDialog.show();
    }

    /**
     * A new dialog is built on every call. Confirming dismisses it and then calls logout with
     * false.
     */
    protected void showLogoutDialog() {
        logoutDialog = new ConfirmDialog(this,
                getString(R.string.text_logout),
                getString(R.string.msg_are_you_sure),
                getString(R.string.text_yes),
                getString(R.string.text_no)) {
            @Override
            public void onNo() {
                logoutDialog.dismiss();
            }

            @Override
            public void onYes() {
                logoutDialog.dismiss();
                logout(false);
            }
        };
        logoutDialog.show();
    }

    /**
     * Confirming sends the cancel request through cancelTrip, and the caller's listener gets the
     * server response there.
     */
    public void showCancelReasonDialog(TripCancelListener listener) {
        if (tripDialog != null && tripDialog.isShowing()) {
            return;
        }
        tripDialog = new ConfirmDialog2(this) {
            @Override
            public void onConfirm() {
                cancelTrip("", listener);
            }
        };
        // Dims the screen behind the dialog to half strength.
        tripDialog.getWindow().setDimAmount(.50f);
        tripDialog.show();

    }

    public void dismissCancelReasonDialog() {
        if (tripDialog != null && tripDialog.isShowing()) {
            tripDialog.dismiss();
            tripDialog = null;
        }
    }

    // Listens for trip updates on the socket event named after the quoted trip id
    public void subscribeToTripSocket() {
        SocketManager socketManager = SocketManager.getInstance();
        if (socketManager == null || TextUtils.isEmpty(preferenceHelper.getTripId())) return;
        // Wrapping in single quotes gives an event name such as "'t1'" for trip id t1.
        final String channel = String.format("'%s'", preferenceHelper.getTripId());
        // off() with no arguments removes every listener registered on the socket, so after this
        // call only the trip listener below remains until others are added again.
        socketManager.getSocket().off();
        socketManager.getSocket().on(channel, tripSocketListener);
    }

    /**
     * Sets the BELOW rule with anchor 0, which RelativeLayout treats as turning the rule off. The
     * frame then starts at the top of its parent, unlike resetMapLayout.
     */
    public void resetMapLayoutMargin() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 0);
        containerFrame.setLayoutParams(params);
    }

    public void setLocationListener(LocationUpdateListener listener) {
        locationListener = listener;
    }

    public void setConnectivityListener(ConnectivityListener listener) {
        connectivityListener = listener;
    }

    /**
     * Does nothing until placesHelper is set. Otherwise it hands over the query and then refreshes
     * the search bounds from the last known location, or shows a toast when there is none.
     */
    public void searchPlace(String query) {
        if (placesHelper != null) {
            placesHelper.setQuery(query);
            locationHelper.getLastLocation(location -> {
                updateLocation(location);
            });
        }
    }

    public void setTripDetailListener(TripDetailListener listener) {
        this.tripDetailListener = listener;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix is kept in lastLocation here; later fixes reach the registered
        // listener without changing the field.
        if (lastLocation == null) {
            lastLocation = location;
        }
        if (locationListener != null) {
            locationListener.onLocation(location);
        }
    }

    @Override
    public void navigateBack() {
        // When the trip fragment is present by tag, back returns to home; otherwise the toolbar
        // button opens the drawer.
        final TripFragment fragment = (TripFragment) getSupportFragmentManager()
                .findFragmentByTag("tripFragment");
        if (fragment != null) {
            showHomeFragment();
        } else {
            openDrawer();
        }
    }

    @Override
    public void onRetry() {
        refreshData();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only with the drawer closed does it ask to exit.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            confirmExit(MainDrawerActivity.this);
        }
    }

    /**
     * The tag is always given to replace so isFragmentAbsent can find the fragment later.
     * isWithTag only decides whether the change also goes on the back stack under that tag, and
     * the four animations cover enter, exit, pop-enter and pop-exit.
     */
    public void replaceFragment(Fragment fragment, boolean isWithTag, boolean
            isWithAnimation, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isWithAnimation) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (isWithTag) {

            transaction.addToBackStack(tag);

        }
        transaction.replace(R.id.contain_frame, fragment, tag);
        transaction.commit();

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves the tapped navigation item unselected.
        return false;
    }

    /**
     * Shows a progress dialog and posts the trip id, user id, session token and reason as a JSON
     * body. The call is asynchronous, so the listener is called later from the callback, not
     * before this method returns.
     */
    public void cancelTrip(String reason, TripCancelListener listener) {
        DialogUtils.showProgressDialog(this, getResources()
                .getString(R.string.msg_waiting_for_cancel_trip), false, null);

        JSONObject cancelParam = new JSONObject();
        try {
            cancelParam.put("trip_id", preferenceHelper.getTripId());
            cancelParam.put("user_id", preferenceHelper.getUserId());
            cancelParam.put("token", preferenceHelper.getSessionToken());
            cancelParam.put("cancel_reason", reason);

            ApiService api = RequestUtils.getRetrofit().create(ApiService.class);
            api.cancelTrip(RequestUtils.toJsonBody(cancelParam))
                    .enqueue(new Callback<CancelTripResponse>() {
                        @Override
                        public void onResponse(Call<CancelTripResponse> call, Response<CancelTripResponse> response) {
                            // The listener receives the body only when responseHandler accepts the
                            // response. The vehicle price type is reset to 0 in that same case.
                            if (responseHandler.checkResponse(response)) {
                                DialogUtils.hideProgressDialog();
                                if (listener != null) {
                                    // The price type is reset only when a listener was passed in.
                                    CurrentTrip.getInstance().setVehiclePriceType(0);
                                    listener.onTripCancelled(response.body());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CancelTripResponse> call, Throwable t) {
                            // A network failure is logged and hides the progress dialog; the
                            // listener is not called.
                            LogUtils.logError(MainDrawerActivity.class.getSimpleName(), t);
                            DialogUtils.hideProgressDialog();
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError(tag, e);
        }
    }

    @Override
    public void onDismiss() {
        closeInternetDialog();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Listeners hear the change first, then the no-internet dialog is closed on connect or
        // opened on loss.
        if (connectivityListener != null) {
            connectivityListener.onConnectivityChanged(isConnected);
        }
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing here means the drawer is shut when the user comes back to this screen.
        closeDrawer();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Most result codes act on the map fragment found by its tag. When that fragment is
        // absent, those results are ignored.
        MapFragment fragment = (MapFragment) getSupportFragmentManager()
                .findFragmentByTag("MapFragmentApp");
        switch (requestCode) {
            // Result 32 relocates the map to the current position, but only when the result is OK.
            case 32:
                if (resultCode == Activity.RESULT_OK && fragment != null) {
                    fragment.locateCurrent(true);
                }
                break;
            case 4:
                // Result 4 is passed to the crop step whatever its result code, together with the
                // returned intent.
                if (fragment != null) fragment.startCropFromIntent(data);
                break;

            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    if (fragment != null) fragment.startCropFromCamera();
                }
                break;
            // Result 38: OK starts the trip fragment's countdown at 10; canceled shows the
            // location-not-found toast.
            case 38:
                if (resultCode == RESULT_OK) {
                    final TripFragment tripFragment = (TripFragment)
                            getSupportFragmentManager().findFragmentByTag("tripFragment");
                    if (tripFragment != null) tripFragment.startSosCountdown(10);
                } else if (resultCode == RESULT_CANCELED) {
                    DialogUtils.showToast(getResources().getString(R.string
                            .text_location_not_found), this);
                }
                break;
            case 203:
                if (fragment != null) fragment.onCropResult(resultCode, data);
                break;
            // Return from the app settings screen opened by showSettingsPermissionDialog:
            // permissions are checked again, which either starts location or asks once more.
            case 2:
                checkLocationPermission();
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array, as after an interrupted request, is ignored for every request
        // code.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 2:
                    handleLocationPermission(grantResults);
                    break;
                // Request code 3 belongs to the map fragment, which gets the raw results to handle
                // itself.
                case 3:
                    final MapFragment fragment = (MapFragment) getSupportFragmentManager()
                            .findFragmentByTag("MapFragmentApp");
                    if (fragment != null) {
                        fragment.onPermissionsResult(grantResults);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network and socket listeners are registered on every resume.
        registerNetworkListener(this);
        registerSocketListener(this);
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the base class finishes destroying the activity.
        locationHelper.stopUpdates();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isMenuItemClicked) {
            isMenuItemClicked = false;
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void openBooking() {
        Intent intent = new Intent(this, BookingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void showHomeFragment() {
        if (isFragmentAbsent("HomeFragment")) {
            HomeFragment homeFragment = new HomeFragment();
            final FragmentTransaction homeTransaction = getSupportFragmentManager().beginTransaction();
            homeTransaction.setCustomAnimations(R.anim.fade_in_out, R.anim.slide_out_left, R.anim.fade_in_out, R.anim.slide_out_right);
            homeTransaction.replace(R.id.contain_frame, homeFragment, "HomeFragment");
            homeTransaction.commit();
        }
    }

    public void showTripFragment() {
        // The trip and invoice screens reset the layout to sit below the toolbar before the
        // fragment is swapped in. Neither change is added to the back stack.
        if (isFragmentAbsent("tripFragment")) {
            resetMapLayout();
            TripFragment tripFragment = new TripFragment();
            replaceFragment(tripFragment, false, true, "tripFragment");
        }
    }

    public void showFeedbackFragment() {
        if (isFragmentAbsent("FeedbackFragment")) {
            FeedbackFragment feedbackFragment = new FeedbackFragment();
            replaceFragment(feedbackFragment, false, true, "FeedbackFragment");
        }
    }

    public void showInvoiceFragment() {
        if (isFragmentAbsent("InvoiceFragment")) {
            resetMapLayout();
            InvoiceFragment invoiceFragment = new InvoiceFragment();
            replaceFragment(invoiceFragment, false, true, "InvoiceFragment");
        }
    }

    public void openPendingTrips() {
        startActivity(new Intent(this, PendingTripsActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openProfile() {
        startActivity(new Intent(this, ProfileActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openReloadWallet() {
        Intent intent = new Intent(this, ReloadWalletActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openTripHistory(boolean type) {
        Intent intent = new Intent(this, TripHistoryActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public interface TripCancelListener {
        void onTripCancelled(CancelTripResponse response);
    }

    public interface LocationUpdateListener {
        void onLocation(Location location);
    }

    public interface TripDetailListener {
        void onTripDetail(TripDetailOnSocket tripDetail);
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
