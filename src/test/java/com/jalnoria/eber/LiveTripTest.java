/*
 * Runs a rider's live trip against the server AppHost starts. openAcceptedTrip signs in, creates a
 * trip with a fixed price of 80, lets the driver accept it and opens the trip screen. Each test
 * then moves the trip on with driver status changes and checks what TripFragment shows. Status
 * changes arrive on the trip's socket channel and each one raises a status dialog, which
 * statusMessage reads and closes; a test must consume every dialog before the next status.
 * openAcceptedTrip sets the user, tripId, home and trip fields, which the helpers share.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.flety.rider.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import app.fragment.TripFragment;
import utils.SocketManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live trip (J17, J18, J22, J24, J25, J28, J29): a request the stand-in's driver has accepted,
 * reached from the app's start through home's running-trip shortcut; the driver then moves the
 * trip on through the stand-in's control endpoints, whose changes reach the app on the socket.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTripTest {

    private UserDataResponse user;
    /**
     * Tests whose trip has already ended or been cancelled clear it, so endTrip does not cancel
     * that trip again.
     */
    private String tripId;
    private MainDrawerActivity home;
    private TripFragment trip;

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** Frees the stand-in's driver for the other tests; this test's screens no longer listen. */
    @After
    public void endTrip() throws Exception {
        // The listeners go first, so the cancellation sent next raises no dialogs on this test's
        // screens.
        SocketManager.getInstance().getSocket().off();
        if (tripId != null) {
            AppHost.post("__driver/advance", "{\"trip_id\":\"" + tripId + "\",\"status\":\"cancelled\"}");
        }
    }

    // ---------------------------------------------------------------- J17

    @Test
    public void followsEachStatusAndTheDriverLive() throws Exception {
        openAcceptedTrip("4125551701", "city_por_sedan");
        // The car number shown must match the one the server holds for the trip's provider.
        assertTrue(AppHost.visibleTexts(trip.getView()).contains(driverInfo().getJSONObject("provider").getString("car_number")));

        driver("2");
        assertEquals(text(R.string.text_driver_started), statusMessage());

        driver("4");
        assertEquals(text(R.string.text_driver_arrvied), statusMessage());
        // Once the driver has arrived, the wait-time panel shows; the next status hides it again.
        AppHost.idleUntil(() -> view(R.id.llWaitTime).getVisibility() == View.VISIBLE);

        driver("6");
        assertEquals(text(R.string.text_trip_started), statusMessage());
        // After the trip starts, the cancel button turns into SOS and the plate label shows the
        // total distance.
        assertEquals(text(R.string.text_sos), ((TextView) view(R.id.btnTripCancel)).getText().toString());
        assertEquals(text(R.string.text_total_distance), ((TextView) view(R.id.tvLabelPlateNo)).getText().toString());
        assertEquals(View.GONE, view(R.id.llWaitTime).getVisibility());

        // The move is sent to the server, and the marker moves to the new point. The looper is
        // advanced one second at a time until the marker sits within 1e-6 degrees of the target.
        AppHost.post("__driver/move", "{\"trip_id\":\"" + tripId + "\",\"latitude\":10.4990,\"longitude\":-66.9000}");
        Marker car = (Marker) field("vehicleMarker");
        AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            LatLng at = car.getPosition();
            return Math.abs(at.latitude - 10.4990) < 1e-6 && Math.abs(at.longitude + 66.9000) < 1e-6;
        });
        assertEquals("30", ((TextView) view(R.id.tvSpeed)).getText().toString());

        driver("7");
        assertEquals(text(R.string.text_driver_arrived_at_destination), statusMessage());
        // At the destination, cancelling is no longer offered and the unload button appears.
        assertEquals(View.GONE, view(R.id.btnTripCancel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnUnloadedContainer).getVisibility());

        driver("9");
        // This status ends the trip and home shows FeedbackFragment; tripId is cleared so that
        // endTrip sends no cancel.
        AppHost.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("FeedbackFragment") != null);
        tripId = null;
    }

    // ---------------------------------------------------------------- J18

    @Test
    public void cancelBeforePickupNeedsAReasonAndReturnsHome() throws Exception {
        openAcceptedTrip("4125551702", "city_ccs_van");
        // Home's own confirmation for cancelling the trip shows when asked for.
        home.showCancelReasonDialog(null);
        assertTrue(home.tripDialog.isShowing());
        home.dismissCancelReasonDialog();
        view(R.id.btnTripCancel).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Before pickup, no cancellation charge row shows.
        assertEquals(View.GONE, reasons.findViewById(R.id.llCancelCharge).getVisibility());

        // Confirming with no reason picked only shows a toast and keeps the dialog open.
        reasons.findViewById(R.id.btnIamSure).performClick();
        assertEquals(text(R.string.msg_plz_give_valid_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());

        reasons.findViewById(R.id.rbReasonTwo).performClick();
        reasons.findViewById(R.id.btnIamSure).performClick();
        // Cancelling starts MainDrawerActivity, and the server must record both the cancellation
        // and the chosen reason's label.
        Intent next = nextStarted(MainDrawerActivity.class.getName());
        assertNotNull(next);
        JSONObject onServer = tripOnServer();
        assertEquals(1, onServer.getInt("is_trip_cancelled"));
        assertEquals(text(R.string.label_i_changed_my_plans), onServer.getString("cancel_reason"));
        tripId = null;
    }

    @Test
    public void cancelAfterTheDriverArrivedShowsTheFee() throws Exception {
        openAcceptedTrip("4125551703", "city_ccs_truck");
        // After the driver has arrived, the reasons dialog shows the charge.
        driverThrough("2", "4");
        view(R.id.btnTripCancel).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, reasons.findViewById(R.id.llCancelCharge).getVisibility());
        // The truck's 10 % of the order's price of 80.
        assertEquals("$8.00", ((TextView) reasons.findViewById(R.id.tvCancelCharge)).getText().toString());
    }

    /** The driver cancels: the push reaches the trip screen, which shows the cancellation and returns home. */
    @Test
    public void theDriversCancellationIsShownAndReturnsHome() throws Exception {
        openAcceptedTrip("4125551709", "city_pty_truck");
        // The cancellation happens on the server before the push is delivered, and tripId is
        // cleared because the trip is already cancelled.
        driver("cancelled");
        tripId = null;
        AppHost.deliverPushes();
        assertNotNull(AppHost.dialogWith(text(R.string.text_trip_cancelled)));
        assertNotNull(nextStarted(MainDrawerActivity.class.getName()));
    }

    /** The admin panel cancels: the push reaches the trip screen, which returns home. */
    @Test
    public void theAdminsCancellationReturnsHome() throws Exception {
        openAcceptedTrip("4125551710", "city_pty_courier");
        AppHost.post("__admin/cancel_trip", "{\"trip_id\":\"" + tripId + "\"}");
        tripId = null;
        AppHost.deliverPushes();
        assertNotNull(nextStarted(MainDrawerActivity.class.getName()));
    }

    // ---------------------------------------------------------------- J22

    @Test
    public void callsTheDriverThroughTheMaskedLineOrTheDialer() throws Exception {
        openAcceptedTrip("4125551704", "city_ccs_courier");
        view(R.id.btnCallDriver).performClick();
        // With masking on, the button disables itself while the call goes through the server,
        // which records the call under this trip.
        AppHost.idleUntil(() -> !view(R.id.btnCallDriver).isEnabled());
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(text(R.string.text_call_message)));
        assertTrue(new JSONObject(AppHost.get("__state")).getJSONArray("calls").toString().contains(tripId));

        // Masking is switched off, and six seconds of looper time pass before the second press,
        // which must dial the driver's phone directly with +58 in front.
        home.preferenceHelper.setTwilioCallMasking(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        view(R.id.btnCallDriver).performClick();
        Intent dial = nextStarted(null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+58" + driverPhone(), dial.getDataString());
    }

    // ---------------------------------------------------------------- J24

    @Test
    public void sharesTheTrackingLinkOnlyOnceTheTripStarted() throws Exception {
        openAcceptedTrip("4125551705", "city_ccs_flatbed");
        // Before the trip starts, sharing only shows a toast.
        view(R.id.ivEtaShare).performClick();
        assertEquals(text(R.string.msg_share_et_after_trip_start), ShadowToast.getTextOfLatestToast());

        driverThrough("2", "4", "6");
        view(R.id.ivEtaShare).performClick();
        // Once the trip has started, the share goes through a chooser that wraps a send intent,
        // whose text is the tracking URL with the trip id.
        Intent chooser = nextStarted(null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://tracking.example/userTrackTrip?id=" + tripId, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---------------------------------------------------------------- J25

    @Test
    public void changesTheDestination() throws Exception {
        openAcceptedTrip("4125551706", "city_ccs_crane");
        // The device's position is set before the destination editor opens.
        hereAt(10.5061, -66.9146);
        view(R.id.tvDestinationAddress).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        // The dialog's map is read by reflection. The test waits until the dialog has stored the
        // map, then lets two seconds pass both before and after moving the camera.
        Field mapField = com.jalnoria.eber.components.FavAddressDialog.class.getDeclaredField("googleMap");
        mapField.setAccessible(true);
        AppHost.idleUntil(() -> {
            try {
                return mapField.get(editor) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the user drags the map until the pin sits on Parque del Este
        ((com.google.android.gms.maps.GoogleMap) mapField.get(editor)).moveCamera(
                com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new com.google.android.gms.maps.model
                        .CameraPosition.Builder().target(new LatLng(10.4966, -66.8379)).zoom(17).build()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Confirming sends the pin's position. The server's destination_location holds latitude
        // then longitude, so index 1 is compared with the chosen longitude.
        editor.findViewById(R.id.btnConfirmFavAddress).performClick();
        AppHost.idleUntil(() -> {
            try {
                return tripOnServer().getJSONArray("destination_location").getDouble(1) == -66.8379;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        AppHost.idleUntil(() -> "Destination changed".equals(ShadowToast.getTextOfLatestToast()));

        // A change sent without network: the screen is freed with a message, and the pin goes back.
        AppHost.offline(true);
        view(R.id.tvDestinationAddress).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> {
            try {
                return mapField.get(second) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((com.google.android.gms.maps.GoogleMap) mapField.get(second)).moveCamera(
                com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new com.google.android.gms.maps.model
                        .CameraPosition.Builder().target(new LatLng(10.4806, -66.9036)).zoom(17).build()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        second.findViewById(R.id.btnConfirmFavAddress).performClick();
        AppHost.idleUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());
        assertEquals(-66.8379, ((Marker) field("destinationMarker")).getPosition().longitude, 1e-9);
    }

    // ---------------------------------------------------------------- J28

    @Test
    public void sosDialsSupportAndSendsTheLastLocationToTheContacts() throws Exception {
        openAcceptedTrip("4125551707", "city_pty_sedan");
        // One emergency contact is added on the server, so the SOS location goes to exactly one
        // contact.
        AppHost.post("add_emergency_contact", "{\"user_id\":\"" + user.getUserData().getUserId() + "\",\"token\":\""
                + user.getUserData().getToken() + "\",\"name\":\"Ana\",\"phone\":\"4125559999\"}");
        driverThrough("2", "4", "6");
        assertEquals(text(R.string.text_sos), ((TextView) view(R.id.btnTripCancel)).getText().toString());
        view(R.id.btnTripCancel).performClick();
        // During the trip, SOS first opens the dialer.
        assertEquals(Intent.ACTION_DIAL, nextStarted(null).getAction());

        hereAt(8.9824, -79.5199);
        // onActivityResult is called directly with request code 38 and RESULT_OK to carry the SOS
        // flow on; the position set just before is what the message carries.
        home.onActivityResult(38, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        AppHost.idleUntil(() -> "Your location was sent to 1 contact(s)".equals(ShadowToast.getTextOfLatestToast()));
        // The server's outbox keeps the messages it sent, and the last one must carry a map link
        // with that position.
        JSONArray outbox = new JSONObject(AppHost.get("__state")).getJSONArray("outbox");
        assertEquals("Live Test needs help: https://www.google.co.in/maps/place/8.9824,-79.5199",
                outbox.getJSONObject(outbox.length() - 1).getString("text"));
    }

    // ---------------------------------------------------------------- J29

    @Test
    public void tellsTheDriverTheContainerIsUnloaded() throws Exception {
        openAcceptedTrip("4125551708", "city_pty_van");
        driverThrough("2", "4", "6", "7");
        View unload = view(R.id.btnUnloadedContainer);
        assertEquals(View.VISIBLE, unload.getVisibility());
        // Without network the button stays for another try, and the screen is freed with a message.
        AppHost.offline(true);
        unload.performClick();
        AppHost.idleUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());
        assertEquals(View.VISIBLE, unload.getVisibility());
        AppHost.offline(false);
        unload.performClick();
        AppHost.idleUntil(() -> unload.getVisibility() == View.GONE);
        assertEquals(1, tripOnServer().getInt("unload_notification_sent"));
    }

    // ---------------------------------------------------------------- steps

    /**
     * A signed-in user's request of the given type (each test its own, so that the stand-in has
     * a free driver), accepted by the stand-in's driver; then the app from its start to the trip
     * screen, left once the driver's details show and the trip's socket channel is listened to.
     */
    private void openAcceptedTrip(String phone, String typeId) throws Exception {
        user = AppHost.signIn("Live", phone);
        tripId = new JSONObject(AppHost.post("createtrip", "{\"user_id\":\"" + user.getUserData().getUserId()
                + "\",\"token\":\"" + user.getUserData().getToken() + "\",\"service_type_id\":\"" + typeId + "\","
                + "\"latitude\":10.5061,\"longitude\":-66.9146,\"d_latitude\":10.4961,\"d_longitude\":-66.8446,"
                + "\"payment_mode\":1,\"fixed_price\":80}")).getString("trip_id");
        // An advance without a status lets the driver accept the trip.
        AppHost.post("__driver/advance", "{\"trip_id\":\"" + tripId + "\"}");

        trip = (TripFragment) AppHost.openTrip();
        home = (MainDrawerActivity) trip.getActivity();
        // The driver's cedula, shown with an ID: prefix, marks the driver details as loaded.
        String driverId = "ID:" + driverInfo().getString("cedula");
        AppHost.idleUntil(() -> AppHost.visibleTexts(trip.getView()).contains(driverId));
        // The channel name is the trip id in single quotes. Waiting for a connected socket with a
        // listener on that channel keeps status changes sent later from being missed.
        String channel = "'" + tripId + "'";
        AppHost.idleUntil(() -> SocketManager.getInstance().getSocket().connected()
                && SocketManager.getInstance().getSocket().hasListeners(channel));
    }

    /** The stand-in's driver sets the trip's status; the change goes out on the trip's channel. */
    private void driver(String status) throws Exception {
        // An answer without success fails the test, with the whole answer as the message.
        JSONObject answer = new JSONObject(AppHost.post("__driver/advance",
                "{\"trip_id\":\"" + tripId + "\",\"status\":\"" + status + "\"}"));
        assertTrue(answer.toString(), answer.getBoolean("success"));
    }

    /** The driver goes through the statuses; each status dialog shows and is closed. */
    private void driverThrough(String... statuses) throws Exception {
        for (String status : statuses) {
            driver(status);
            // The message is not used here; reading it closes the dialog, so the next status's
            // dialog becomes the latest one.
            statusMessage();
        }
    }

    /** Waits for the trip screen's status dialog and returns its message. */
    private String statusMessage() {
        TextView[] message = new TextView[1];
        AppHost.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing latest dialog that holds the message view counts; anything else keeps
            // the wait going.
            if (d == null || !d.isShowing() || d.findViewById(R.id.tvNotifyMessage) == null) return false;
            message[0] = d.findViewById(R.id.tvNotifyMessage);
            return true;
        });
        String shown = message[0].getText().toString();
        // Closing the dialog and idling clears it before the caller goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    private JSONObject tripOnServer() throws Exception {
        // Reads the trip the way the app would, with the user's session.
        JSONObject answer = new JSONObject(AppHost.post("usergettripstatus", "{\"user_id\":\""
                + user.getUserData().getUserId() + "\",\"token\":\"" + user.getUserData().getToken()
                + "\",\"trip_id\":\"" + tripId + "\"}"));
        return answer.getJSONObject("trip");
    }

    private String driverPhone() throws Exception {
        return driverInfo().getJSONObject("provider").getString("phone");
    }

    private JSONObject driverInfo() throws Exception {
        // Makes two requests: the trip's status gives confirmed_provider, and then the provider
        // info is fetched for that id.
        return new JSONObject(AppHost.post("get_provider_info", "{\"user_id\":\"" + user.getUserData().getUserId()
                + "\",\"token\":\"" + user.getUserData().getToken() + "\",\"provider_id\":\""
                + tripOnServer().getString("confirmed_provider") + "\"}"));
    }

    /** The device's last known position. */
    private static void hereAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // simulateLocation sets the enabled GPS provider's last known location and passes it to
        // any listeners.
        shadowOf(manager).simulateLocation(location);
    }

    /** The next activity the app started (of the class, when given), or null. */
    private Intent nextStarted(String className) {
        // Drains started intents until one matches. With no class given, any intent except the
        // location-settings one matches; with a class, the intent's component must name it.
        // Intents drained before the match are lost.
        Intent[] found = new Intent[1];
        AppHost.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(home).getNextStartedActivity()) != null) {
                if (className == null && !android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction())
                        || next.getComponent() != null && next.getComponent().getClassName().equals(className)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private View view(int id) {
        return trip.getView().findViewById(id);
    }

    private String text(int id) {
        return home.getString(id);
    }

    private static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing());
    }

    /**
     * Reads a private TripFragment field by reflection, such as its vehicle or destination marker.
     */
    private Object field(String name) throws Exception {
        Field f = TripFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(trip);
    }
}
