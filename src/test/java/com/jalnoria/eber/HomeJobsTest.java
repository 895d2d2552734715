/*
 * Checks the home screen reached after sign-in: where each drawer row leads and with which extras,
 * logout, the running-trips shortcut, opening home with request extras before location is allowed,
 * a pushed corporate invitation, the advert dialog from the settings, and the outside links. Each
 * test signs in its own user by phone number on the server AppHost starts. Most tests reach home
 * through home(), which launches the splash, completes its video and follows the activity it
 * started. Server settings changed by a test are restored in a finally block, because they outlast
 * the test.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;
import com.jalnoria.eber.models.singleton.CurrentTrip;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import utils.CountrySettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the home screen, its drawer, the running-trips shortcut, corporate invitations, the ad and outside links. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * Sign-in must come before launch so that the splash finds a session; the cast fails if the
     * splash leads anywhere other than MainDrawerActivity.
     */
    private static MainDrawerActivity home(String name, String phone) throws Exception {
        AppHost.signIn(name, phone);
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        return (MainDrawerActivity) AppHost.follow(splash);
    }

    /** J8: every drawer row opens the screen the code names; logout asks and returns to sign-in. */
    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        MainDrawerActivity home = home("Drawer", "4125550401");
        home.openDrawer();
        RecyclerView rows = home.findViewById(R.id.listViewDrawer);
        // Indexed by drawer position. The null at position 8 marks the row that opens an outside
        // link instead of an app screen, and logout sits at position 10, past the end of this
        // array.
        Class<?>[] screens = {ProfileActivity.class, SettingActivity.class, PendingTripsActivity.class,
                BookingActivity.class, TripHistoryActivity.class, PaymentActivity.class, ContactUsActivity.class,
                FavouriteDriverActivity.class, null, ReferralDisplayActivtiy.class};
        for (int i = 0; i < screens.length; i++) {
            // A finger's taps are apart in time; two taps at one moment would make a double tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            AppHost.tapRow(rows, i);
            if (screens[i] == null) {
                // That row starts a VIEW intent rather than a screen, so only its action and host
                // are checked.
                Intent whatsApp = shadowOf(home).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
                assertEquals("wa.me", whatsApp.getData().getHost());
                continue;
            }
            Activity screen = AppHost.follow(home);
            assertEquals(screens[i], screen.getClass());
            // Row 4 must carry type false and row 5 must carry is_click_inside_drawer true; the
            // defaults passed to the getters are the opposite values, so a missing extra fails the
            // check.
            if (i == 4) assertFalse(screen.getIntent().getBooleanExtra("type", true));
            if (i == 5) assertTrue(screen.getIntent().getBooleanExtra("is_click_inside_drawer", false));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Row 10 asks for confirmation; Yes must lead back to MainActivity and leave the session
        // token empty.
        AppHost.tapRow(rows, 10);
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(logout.getWindow().getDecorView())
                .contains(home.getString(R.string.msg_are_you_sure)));
        logout.findViewById(R.id.btnYes).performClick();
        assertEquals(MainActivity.class, AppHost.follow(home).getClass());
        assertEquals("", CountrySettings.getInstance(home).getSessionToken());
    }

    /** J9: the shortcut shows only with a running trip; one trip opens the trip screen, several the bookings. */
    @Test
    public void runningTripsShortcut() throws Exception {
        AppHost.signIn("Running", "4125550402");
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        // A one-slot array lets the lambda hand out the intent the splash starts.
        Intent[] next = new Intent[1];
        AppHost.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // Home is built with a controller instead of being followed, so the test can pause and
        // resume it and make it ask for the running trips again.
        ActivityController<MainDrawerActivity> controller =
                Robolectric.buildActivity(MainDrawerActivity.class, next[0]).setup();
        MainDrawerActivity home = controller.get();
        View shortcut = home.findViewById(R.id.llTrips);
        // The home screen asks for the running trips while it shows its progress dialog.
        AppHost.idleUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // No trip is running yet, so the shortcut stays hidden.
        assertEquals(View.GONE, shortcut.getVisibility());

        String first = runningTrip("city_por_sedan");
        // Pausing and resuming makes home fetch the running trips again, and there is now one of
        // them.
        controller.pause().resume();
        AppHost.idleUntil(() -> shortcut.getVisibility() == View.VISIBLE);
        // With one running trip, the shortcut stores that trip's id and shows the trip fragment
        // inside home.
        tap(shortcut);
        assertEquals(first, CountrySettings.getInstance(home).getTripId());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("tripFragment"));

        // A second running trip is added. Returning to the home fragment rebuilds its views, so
        // llTrips is looked up afresh each time. With two trips, the shortcut opens
        // BookingActivity.
        runningTrip("city_por_van");
        home.showHomeFragment();
        AppHost.idleUntil(() -> home.findViewById(R.id.llTrips) != null
                && home.findViewById(R.id.llTrips).getVisibility() == View.VISIBLE);
        tap(home.findViewById(R.id.llTrips));
        assertEquals(BookingActivity.class, AppHost.follow(home).getClass());
    }

    /**
     * Home opened with extras but no trip data (as the end of the request flow opens it), on a first
     * launch: home shows, and once the user allows location the updates start.
     */
    @Test
    public void homeWithoutTripDataFollowsLocationOnceAllowed() throws Exception {
        AppHost.signIn("Extras", "4125550406");
        // GPS is enabled but no permission has been granted yet, so no GPS location request may
        // exist after setup.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainDrawerActivity.class)
                .putExtra(BaseActivity.EXTRA_SHOW_REQUEST, true);
        MainDrawerActivity home = Robolectric.buildActivity(MainDrawerActivity.class, open).setup().get();
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The grant is applied to the application before the callback is called, so any permission
        // check inside the callback passes. The request code 2 is passed as it stands.
        home.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("HomeFragment"));
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** J10: a corporate invitation pushed while home is open shows its dialog; accepting it closes the dialog. */
    @Test
    public void corporateInvitationAccepted() throws Exception {
        MainDrawerActivity home = home("Corporate", "4125550403");
        // The server records an invitation for this user's phone, and deliverPushes hands it to
        // the open home screen.
        AppHost.post("__admin/corporate", "{\"user_phone\":\"4125550403\",\"country_phone_code\":\"+58\","
                + "\"name\":\"Acme Logistics\"}");
        AppHost.deliverPushes();
        Dialog invitation = shownDialog(R.id.tvCorporateName);
        assertTrue(AppHost.visibleTexts(invitation.getWindow().getDecorView()).contains("Acme Logistics"));
        invitation.findViewById(R.id.btnYes).performClick();
        AppHost.idleUntil(() -> !invitation.isShowing());
        // Accepting the invitation sets the corporate detail's status in CurrentTrip to 1.
        assertEquals(1, CurrentTrip.getInstance().getCorporateDetail().getStatus());
    }

    /** J11: the ad from the settings shows its image, and the image opens the ad link. */
    @Test
    public void adImageOpensItsLink() throws Exception {
        // The settings change on the server before home opens, so home reads the ad URLs when it
        // starts.
        AppHost.post("__admin/settings", "{\"user_ads_url\":\"images/ad.png\","
                + "\"user_app_insta_ad_url\":\"https://instagram.com/p/ad\"}");
        try {
            MainDrawerActivity home = home("Advert", "4125550404");
            Dialog ad = shownDialog(R.id.ivNew);
            ImageView image = ad.findViewById(R.id.ivNew);
            // The image loads asynchronously, and a click before a drawable is set would prove
            // nothing.
            AppHost.idleUntil(() -> image.getDrawable() != null);
            image.performClick();
            Intent link = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(Uri.parse("https://instagram.com/p/ad"), link.getData());
        } finally {
            // Runs even when an assertion failed, so homes in later tests see the ad settings this
            // reset leaves.
            AppHost.post("__admin/settings", "{\"user_ads_url\":\"\",\"user_app_insta_ad_url\":\"\"}");
        }
    }

    /** J8: outside links go to the matching app when it is installed, else to any viewer. */
    @Test
    public void outsideLinksOpenThroughIntents() throws Exception {
        // The package manager is told that an app resolves this exact link before home opens, so
        // home targets that app's package. The other links have no resolving app and start with no
        // package set.
        Intent insta = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/exampleapp"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.instagram.android";
        app.activityInfo.name = "com.instagram.MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(insta, app);
        MainDrawerActivity home = home("Links", "4125550405");

        home.findViewById(R.id.contain_frame).findViewById(R.id.ivInsta).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.instagram.android", started.getPackage());
        assertEquals(insta.getData(), started.getData());

        home.findViewById(R.id.ivFacebook).performClick();
        started = shadowOf(home).getNextStartedActivity();
        assertNull(started.getPackage());
        assertEquals("www.facebook.com", started.getData().getHost());

        home.findViewById(R.id.ivTwitter).performClick();
        assertEquals("twitter.com", shadowOf(home).getNextStartedActivity().getData().getHost());

        home.findViewById(R.id.tvWeb).performClick();
        assertEquals("https", shadowOf(home).getNextStartedActivity().getData().getScheme());

        // The seven social icons on home are told apart by their colours.
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int id : new int[]{R.id.ivInsta, R.id.ivWhatsApp, R.id.ivX, R.id.ivFacebook, R.id.ivTickTock,
                R.id.ivYoutube, R.id.ivLinkedIn}) {
            ImageView icon = home.findViewById(R.id.contain_frame).findViewById(id);
            colours.add(((android.graphics.drawable.GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());
        }
        assertEquals(7, colours.size());
    }

    /** Creates a trip for the signed-in user on the stand-in and lets a driver accept it. */
    private static String runningTrip(String typeId) throws Exception {
        // Reads the session that signIn saved, so it must be called after signIn.
        CountrySettings prefs = CountrySettings.getInstance(RuntimeEnvironment.getApplication());
        JSONObject trip = new JSONObject().put("user_id", prefs.getUserId()).put("token", prefs.getSessionToken())
                .put("service_type_id", typeId).put("latitude", 10.9577).put("longitude", -63.8697)
                .put("d_latitude", 10.99).put("d_longitude", -63.85).put("payment_mode", 1);
        String id = new JSONObject(AppHost.post("createtrip", trip.toString())).getString("trip_id");
        // The server's answer must contain success true, or the trip would not count as running.
        assertTrue(AppHost.post("__driver/advance", "{\"trip_id\":\"" + id + "\",\"status\":1}")
                .contains("\"success\":true"));
        return id;
    }

    /** The dialog on screen that holds the view. */
    private static Dialog shownDialog(int viewId) {
        // getShownDialogs also lists closed dialogs, so only a dialog that is still showing and
        // holds the view counts; the first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        throw new AssertionError("no dialog shows " + viewId);
    }

    /** A finger's tap on the view, then the time the gesture detector waits to tell it from a double tap. */
    private static void tap(View view) {
        // Both events share one down time, and the up event comes 40 ms later at the same point.
        // Then 400 ms of looper time pass, so the detector's double-tap wait runs out and the
        // single tap is delivered.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
