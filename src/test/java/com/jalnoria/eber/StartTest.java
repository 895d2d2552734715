/*
 * Drives the app's launcher from a cold start, through the splash video, to the screen it opens
 * next, against the local server AppHost starts before each test. Each test launches the splash
 * activity and lets the video play out. The wait before the video ends proves nothing is started
 * early. Afterwards AppHost.follow takes the activity the splash opened, and the test checks its
 * class and any no-internet dialog. The variants change shared conditions first (a stored session,
 * a denied notification permission with a rationale, no active network, or a server answering
 * 503), so the route after the video covers sign-in, home, the permission reason and the retry
 * dialog.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.flety.rider.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the launcher plays the splash video; only after it the notification permission, the
 * settings and the route to sign-in or home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test, so each launch has a backend to reach.
     */
    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** 1.5 s pass (the stand-in answers well within them); nothing may have been started. */
    private static void waits(Activity splash) {
        // This is a wall-clock deadline rather than looper time: idleUntil keeps running the main
        // looper until it passes, so any early request is answered and acted on. The null check
        // that follows then shows the splash held back until the video ended.
        long end = System.currentTimeMillis() + 1500;
        AppHost.idleUntil(() -> System.currentTimeMillis() >= end);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    private static void videoPlays(Activity splash) {
        waits(splash);
        // The video is completed only after the wait, so every route the tests check starts from
        // the video's end.
        AppHost.completeVideo(splash);
    }

    @Test
    public void withoutSessionReachesSignIn() throws Exception {
        Activity splash = AppHost.launch();
        videoPlays(splash);
        Activity screen = AppHost.follow(splash);
        assertEquals(MainActivity.class, screen.getClass());
        assertNull(AppHost.dialogWith("No internet"));
    }

    @Test
    public void withSessionReachesHome() throws Exception {
        AppHost.signIn("Start", "4125550001");
        Activity splash = AppHost.launch();
        videoPlays(splash);
        Activity screen = AppHost.follow(splash);
        assertEquals(MainDrawerActivity.class, screen.getClass());
        assertTrue(AppHost.visibleTexts(screen.getWindow().getDecorView()).contains("New trip"));
        assertNull(AppHost.dialogWith("No internet"));
    }

    /** The phone's permission screen shows for the app's request, and the user denies. */
    private static void denies(Activity splash) {
        // getNextStartedActivity consumes the intent, so each call takes the next permission
        // request; calling denies twice needs the app to have asked twice.
        Intent asked = shadowOf(splash).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        // The answer echoes the requested names with a results array holding a single DENIED
        // value, matching a request for one permission.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // dispatchRequestPermissionsResult is not public on Activity, so it is called by
        // reflection with the request code Robolectric recorded for the last request, delivering
        // the denial as the framework would.
        ReflectionHelpers.callInstanceMethod(Activity.class, splash, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, shadowOf(splash).getLastRequestedPermission().requestCode),
                ClassParameter.from(Intent.class, answer));
    }

    /** Notifications denied with a reason to give: the reason shows; Retry asks again, "I am sure" goes on without. */
    @Test
    public void deniedNotificationsShowTheReason() throws Exception {
        Activity splash = AppHost.launch();
        String notifications = Manifest.permission.POST_NOTIFICATIONS;
        // Keeping the permission ungranted and reporting that a rationale should show selects the
        // branch that displays the reason dialog instead of going straight on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(notifications);
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(notifications, true);
        videoPlays(splash);
        denies(splash);
        AppHost.dialogWith("Notifications are needed").findViewById(R.id.btnEnable).performClick();
        // Retry closes the dialog and asks again, which is why a second denies call follows.
        assertNull(AppHost.dialogWith("Notifications are needed"));
        denies(splash);
        AppHost.dialogWith("Notifications are needed").findViewById(R.id.btnDisable).performClick();
        assertEquals(MainActivity.class, AppHost.follow(splash).getClass());
    }

    /** Offline when the video ends: the no-internet dialog, and sign-in once the phone is back online. */
    @Test
    public void offlineAfterVideoWaitsForTheNetwork() throws Exception {
        Activity splash = AppHost.launch();
        ConnectivityManager connectivity = splash.getSystemService(ConnectivityManager.class);
        // The live NetworkInfo is kept so it can be restored once the offline dialog has been
        // seen.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        videoPlays(splash);
        assertNotNull(AppHost.dialogWith("No internet"));
        // A second full wait shows the dialog holds the route back for as long as the phone stays
        // offline.
        waits(splash);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the NetworkInfo alone notifies nobody, so every registered callback is told a
        // network became available, as the system would do when the phone reconnects.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertEquals(MainActivity.class, AppHost.follow(splash).getClass());
        assertNull(AppHost.dialogWith("No internet"));
    }

    /** The settings request fails, first with the server's error answer, then offline: Retry in the internet dialog sends it again. */
    @Test
    public void failedSettingsRequestIsRetried() throws Exception {
        // Port 0 lets the system choose a free port; the handler answers 503 with no body (length
        // -1) and closes each exchange.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            Activity splash = AppHost.launch();
            // The base URL is switched after launch but before the video ends, so the settings
            // request sent after the video reaches the failing server.
            app.api.RequestUtils.setBaseUrl("http://127.0.0.1:" + failing.getAddress().getPort() + "/");
            AppHost.completeVideo(splash);
            AppHost.idleUntil(() -> AppHost.dialogWith("No internet") != null);
            // With the network off, Retry fails again for a different reason and must bring the
            // same dialog back.
            AppHost.offline(true);
            AppHost.dialogWith("No internet").findViewById(R.id.btnEnable).performClick();
            AppHost.idleUntil(() -> AppHost.dialogWith("No internet") != null);
            // Back online, the next Retry succeeds and the route goes on to sign-in.
            AppHost.offline(false);
            AppHost.dialogWith("No internet").findViewById(R.id.btnEnable).performClick();
            assertEquals(MainActivity.class, AppHost.follow(splash).getClass());
        } finally {
            // Runs even when an assertion fails, so the server is stopped and later tests are not
            // left offline.
            failing.stop(0);
            AppHost.offline(false);
        }
    }
}
