/*
 * Static helpers that let Robolectric tests run the app end to end. They start a Node backend
 * process once per JVM and reset the app's singletons and push token before each test. They also
 * call the backend over plain HTTP and play the parts of the phone's launcher, video player, push
 * service and finger. startServer must run first, because it sets the baseUrl and deviceToken that
 * post, get, signIn and deliverPushes read. A test usually then signs in, creates a trip, launches
 * the app or opens the trip screen, and waits with idleUntil between steps.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.flety.rider.R;
import com.google.gson.Gson;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;

import app.api.ResponseHandler;
import utils.ApiUrls;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start runner: the stand-in backend on a free loopback port,
 * the launcher intent, the splash video's completion, following started activities, and reading
 * or saving what a screen shows.
 */
public class AppHost {

    /**
     * Null until the first startServer call; because it is static, later tests in the same JVM
     * reuse the same process.
     */
    private static Process server;
    /**
     * The backend's address with a trailing slash, so post and get can append a path directly.
     */
    private static String baseUrl;
    /** This install's push token from Play services, and how many pushes to it were handed over. */
    private static String deviceToken;
    /**
     * Counts only pushes addressed to the current deviceToken, and is reset whenever a new token
     * is made.
     */
    private static int pushesDelivered;

    /** The phone loses its network (true) or gets it back: requests then fail as offline, nothing listens on port 1. */
    public static void offline(boolean off) {
        // Only the app's request layer is repointed; AppHost's own post and get keep using
        // baseUrl, so tests can still control and read the backend while the app is offline.
        app.api.RequestUtils.setBaseUrl(off ? "http://127.0.0.1:1/" : baseUrl);
    }

    /** Starts the stand-in backend once per JVM and points the app's one server setting at it. */
    public static synchronized String startServer() throws Exception {
        if (server == null) {
            String script = System.getProperty("stub.server", "stubs/server/server.js");
            // Port 0 lets the OS pick a free port, which the script reports. Stderr is merged into
            // stdout so one reader drains all output.
            server = new ProcessBuilder("node", script, "--port", "0").redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            // Skips every line until the one announcing the port; reaching end of stream first
            // means the process exited.
            while ((line = out.readLine()) != null && !line.startsWith("LISTENING ")) { }
            if (line == null) throw new IllegalStateException("stand-in backend did not start");
            baseUrl = "http://127.0.0.1:" + line.substring("LISTENING ".length()).trim() + "/";
            // Kills the Node process when the JVM exits, since nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        }
        // This and everything below run on every call, not just the first, so each test gets the
        // same reset.
        ApiUrls.setBaseUrl(baseUrl);
        offline(false);
        // Each test starts as a fresh install: the app's singletons outlive a test, so the stored
        // session and trip state an earlier test left behind are cleared.
        utils.CountrySettings.getInstance(RuntimeEnvironment.getApplication()).clear();
        com.jalnoria.eber.models.singleton.CurrentTrip.getInstance().clear();
        // Play services gives the fresh install its push token through the app's messaging service.
        deviceToken = "device-" + System.nanoTime();
        pushesDelivered = 0;
        // signIn sends deviceToken as the login's device token, so this call must come before
        // signIn for the backend to address pushes to this install.
        toMessagingService(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", deviceToken));
        return baseUrl;
    }

    /** Posts JSON to the stand-in backend (its control endpoints, or as another device would). */
    public static String post(String path, String json) throws Exception {
        // Posts straight to baseUrl, ignoring offline(), so control calls always reach the
        // backend.
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole body as UTF-8. A non-2xx reply makes getInputStream throw, so a failed
        // call fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Reads from the stand-in backend, e.g. "__state" (its whole state: users, otps, outbox ...). */
    public static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        // A plain GET, also unaffected by offline().
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Play services' part: hands the app's messaging service, as received data messages, the pushes
     * the stand-in backend has sent to this device's token since the last call, then lets the app
     * handle them.
     */
    public static void deliverPushes() throws Exception {
        // Reads the backend's whole pushes list each time and picks out the new ones by counting.
        org.json.JSONArray pushes = new org.json.JSONObject(get("__state")).getJSONArray("pushes");
        int sent = 0;
        for (int i = 0; i < pushes.length(); i++) {
            org.json.JSONObject push = pushes.getJSONObject(i);
            // sent numbers the pushes to this token in list order; the first pushesDelivered of
            // them were handed over by earlier calls and are skipped. For example, with 3 pushes
            // to this token and pushesDelivered at 1, the first is skipped, the other two are
            // delivered, and pushesDelivered ends at 3.
            if (!deviceToken.equals(push.optString("to")) || sent++ < pushesDelivered) continue;
            Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .putExtra("google.message_id", deviceToken + ":" + ++pushesDelivered);
            org.json.JSONObject data = push.getJSONObject("data");
            for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each data field becomes a string extra, the form in which data messages reach a
                // messaging service.
                message.putExtra(key, data.getString(key));
            }
            toMessagingService(message);
        }
        // Runs whatever the service posted to the main thread, such as showing a notification,
        // before returning to the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each message gets a new service instance that is created, given the intent, and destroyed
     * again.
     */
    private static void toMessagingService(Intent intent) {
        org.robolectric.android.controller.ServiceController<PushMessagingService> service =
                Robolectric.buildService(PushMessagingService.class, intent).create();
        service.get().handleIntent(intent);
        service.destroy();
    }

    /** Taps the row at the adapter position, as a finger would: scrolls to it, then touches down and up. */
    public static void tapRow(RecyclerView list, int position) {
        // Scrolling alone does not bind the row; the measure and layout below do, at a fixed
        // 1080x1920 size.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns null, and the next line throws, if the row was not laid out within that size.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Touches the middle of the row in the list's coordinates, so the down and up land on the
        // same child.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click handler and anything it posts run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts signed in, as a user who registered and signed in on this phone before: registers the
     * user on the stand-in backend if it is new, signs in there, and stores the session through the
     * app's own ResponseHandler.
     */
    public static UserDataResponse signIn(String firstName, String phone) throws Exception {
        // The registration reply is not checked, so calling signIn again with an existing phone
        // still signs in with the same password.
        String user = "{\"first_name\":\"" + firstName + "\",\"last_name\":\"Test\",\"phone\":\"" + phone
                + "\",\"country_phone_code\":\"+58\",\"password\":\"secret1\",\"login_by\":\"manual\"}";
        post("userregister", user);
        // The phone number is sent in the email field, and the login carries this test's device
        // token.
        String login = "{\"email\":\"" + phone + "\",\"country_phone_code\":\"+58\",\"password\":\"secret1\","
                + "\"login_by\":\"manual\",\"device_token\":\"" + deviceToken + "\"}";
        UserDataResponse response = new Gson().fromJson(post("userslogin", login), UserDataResponse.class);
        // The handler is given the application context before it stores the session, so the
        // session is stored as the app would store it.
        ResponseHandler.getInstance().init(RuntimeEnvironment.getApplication());
        ResponseHandler.getInstance().handleUserDataResponse(response, true, false);
        return response;
    }

    /** Runs the main looper until the condition holds, while network threads answer. */
    public static void idleUntil(BooleanSupplier condition) {
        // Gives up after 30 seconds with an AssertionError rather than hanging the test run.
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // Idling runs the main-thread callbacks queued so far, including replies that network
            // threads have posted.
            looper.idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                // The short sleep lets background threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Launches the manifest's launcher activity as the phone's home screen would, with the user
     * allowing notifications and location when the app asks.
     */
    public static SplashScreenActivity launch() {
        // Granting these before the activity starts means the app sees them as already allowed and
        // no permission prompt has to be answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Uses the manifest's launcher intent rather than one built by hand, so the launch looks
        // like a tap on the app's icon.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    /** The splash video plays to its end, as a device's player would; nothing may start before. */
    public static void completeVideo(Activity splash) {
        // Runs the splash's startup work first, so anything it would start early has already been
        // recorded when the check below looks.
        shadowOf(Looper.getMainLooper()).idle();
        if (shadowOf(splash).peekNextStartedActivity() != null) throw new AssertionError("started before the video completed");
        VideoView video = splash.findViewById(R.id.videoView);
        // Invokes the completion listener directly with a null player, so the splash code must not
        // use that argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    /** Waits for the activity to start another one, then creates and shows it. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // A one-element array lets the lambda keep the intent it read; getNextStartedActivity
        // removes the intent it returns, so it cannot simply be read again afterwards.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // An intent with no component was meant for another app and cannot be built here.
        if (next[0].getComponent() == null) throw new AssertionError("started outside the app: " + next[0]);
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        // setup takes the new activity through create, start and resume, with the intent it was
        // started with.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * A trip the signed-in user booked (created through the stand-in as the app's booking sends it),
     * from central Caracas, paid in cash (1) or by card (0), which the stand-in driver then takes to
     * the status (1 accepted, 2 coming, 4 arrived, 6 started, 7 at destination, 9 ended; 0 leaves it
     * waiting for a driver). The order carries the price of 20 its estimate showed. Returns the trip id.
     */
    public static String createTrip(UserDataResponse user, int paymentMode, int status) throws Exception {
        String trip = post("createtrip", "{\"user_id\":\"" + user.getUserData().getUserId() + "\",\"token\":\""
                + user.getUserData().getToken() + "\",\"service_type_id\":\"city_ccs_sedan\",\"latitude\":10.4806,"
                + "\"longitude\":-66.9036,\"d_latitude\":10.5,\"d_longitude\":-66.88,\"fixed_price\":20,\"payment_mode\":" + paymentMode + "}");
        String tripId = new org.json.JSONObject(trip).getString("trip_id");
        // Status 0 makes no advance call; otherwise the driver jumps straight to the given status.
        String moved = status > 0 ? post("__driver/advance", "{\"trip_id\":\"" + tripId + "\",\"status\":" + status + "}") : "";
        // Any reply that does not begin with a success flag is treated as a failed advance and
        // stops the test.
        if (status > 0 && !moved.startsWith("{\"success\":true")) throw new IllegalStateException(moved);
        return tripId;
    }

    /**
     * From the launcher to the running trip's screen, as the user gets there: the splash, home, and
     * a tap on home's running-trips button. Returns the trip screen once it has loaded the trip.
     */
    public static androidx.fragment.app.Fragment openTrip() throws Exception {
        Activity splash = launch();
        completeVideo(splash);
        androidx.fragment.app.FragmentActivity home = (androidx.fragment.app.FragmentActivity) follow(splash);
        // The running-trips button stays hidden until home knows of a running trip, hence the wait
        // below.
        View trips = home.findViewById(R.id.llTrips);
        idleUntil(() -> trips.getVisibility() == View.VISIBLE);
        long now = SystemClock.uptimeMillis();
        // The touch is sent to the button itself, so (5, 5) is near its top-left corner.
        trips.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        trips.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);   // the single tap is confirmed
        // The trip fragment is added asynchronously after the tap, so it is waited for by tag.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("tripFragment") != null);
        androidx.fragment.app.Fragment trip = home.getSupportFragmentManager().findFragmentByTag("tripFragment");
        // A non-empty trip number shows the trip's details have arrived and been bound, not just
        // that the view exists.
        idleUntil(() -> trip.getView() != null
                && ((TextView) trip.getView().findViewById(R.id.tvTripNumber)).getText().length() > 0);
        return trip;
    }

    /** The showing dialog with a text that starts with the given one (progress dialogs may show over it), or null. */
    public static android.app.Dialog dialogWith(String text) {
        // Returns the first matching dialog in the order they were shown; hidden dialogs are
        // skipped even if they were shown earlier.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && visibleTexts(dialog.getWindow().getDecorView()).stream()
                    .anyMatch(t -> t.startsWith(text))) {
                return dialog;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews (buttons and fields included) under the view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, and its children are never visited, so a
        // hidden layout hides all its texts.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Buttons and EditTexts extend TextView, so their labels and typed text are collected too;
        // empty texts are dropped.
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) texts.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks children in order, so texts come out top to bottom in view-tree order.
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(visibleTexts(group.getChildAt(i)));
        }
        return texts;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at a fixed 1080x1920, so the image has the same size
        // whatever the window was before.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
