/*
 * Gives each test a freshly signed-in user whose trips are created on the local backend, then
 * opens the app at home and exercises the history, bookings, pending and order-status screens.
 * home() creates the trips through createtrip, moves them on with __driver/advance (status 9 or
 * 7), and back-dates two of them through __admin/trip_time. It stores their ids in fields that the
 * tests and the @After hook read. Helpers lay RecyclerView rows out at a fixed 1080x1920 size to
 * read their texts, drive date pickers and the cancel dialog, and compare screens with the
 * server's trip records from __state. Several tests switch the network off to check that each
 * request's progress dialog goes away and the right toast, or none, shows.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;
import com.jalnoria.eber.models.datamodels.UserData;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;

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

import utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 14 (J33-J38): a user with three finished trips (today, yesterday, a month old), one scheduled
 * and one pending (the driver at the destination), made on the stand-in backend; then the trip
 * lists from the drawer and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TripListsTest {

    private UserData user;
    private String oldTrip, yesterdayTrip, newTrip, scheduledTrip, pendingTrip;
    /** The phone's own time zone, which a test may change. */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** Signs in as a new user with the four trips and starts the app at home. */
    private Activity home(String name, String phone) throws Exception {
        // user must be set before any trip() call, because trip() sends its id and token.
        user = AppHost.signIn(name, phone).getUserData();
        oldTrip = trip(0);
        // Each trip is advanced first and back-dated after, so the back-dated creation time is the
        // one the lists show.
        AppHost.post("__driver/advance", "{\"trip_id\":\"" + oldTrip + "\",\"status\":9}");
        dateBack(oldTrip, Calendar.MONTH);
        yesterdayTrip = trip(0);
        AppHost.post("__driver/advance", "{\"trip_id\":\"" + yesterdayTrip + "\",\"status\":9}");
        dateBack(yesterdayTrip, Calendar.DATE);
        newTrip = trip(0);
        AppHost.post("__driver/advance", "{\"trip_id\":\"" + newTrip + "\",\"status\":9}");
        // 2 * 24 * 3600 * 1000 ms is 172,800,000 ms, so this trip is booked two days ahead of now.
        scheduledTrip = trip(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
        pendingTrip = trip(0);
        AppHost.post("__driver/advance", "{\"trip_id\":\"" + pendingTrip + "\",\"status\":7}");
        // The video is completed without the wait StartTest checks, since only the screens after
        // home matter here.
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        return AppHost.follow(splash);
    }

    /** Dates the trip back by one unit of the field (the same day of the last month, or yesterday), at noon UTC. */
    private static void dateBack(String tripId, int field) throws Exception {
        // The calendar works in UTC and only the hour is set to 12 (minutes and seconds stay as
        // now). A time of 12:xx UTC falls on the same calendar day in every zone from UTC-11 to
        // UTC+11, so the header date does not depend on the phone's zone.
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        time.add(field, -1);
        time.set(Calendar.HOUR_OF_DAY, 12);
        AppHost.post("__admin/trip_time", "{\"trip_id\":\"" + tripId + "\",\"user_create_time\":" + time.getTimeInMillis() + "}");
    }

    /** The header of a trip made on the same day of the last month: its weekday and date, not "Today". */
    private static String lastMonthHeader() {
        // This subtracts a month exactly as dateBack does, so both clamp the same way at month
        // ends (the 31st falls back to the last day of the shorter month). The header therefore
        // names the back-dated trip's day.
        Calendar old = Calendar.getInstance();
        old.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("EEEE dd MMM yyyy", Locale.getDefault()).format(old.getTime());
    }

    /** Ends the pending trip, so its driver is free for the next test, and gives the phone its zone back. */
    @After
    public void freeDriver() throws Exception {
        // The zone comes back first. Advancing the pending trip to status 9 then releases its
        // driver, and this runs only if home() created the trip.
        TimeZone.setDefault(DEVICE_ZONE);
        if (pendingTrip != null) AppHost.post("__driver/advance", "{\"trip_id\":\"" + pendingTrip + "\",\"status\":9}");
    }

    /** A cash trip in Porlamar, as the request flow creates it; startTime > 0 schedules it. */
    private String trip(long startTime) throws Exception {
        return trip(startTime, new JSONArray());
    }

    /** The same trip with stops on the way to its destination. */
    private String trip(long startTime, JSONArray stops) throws Exception {
        // start_time 0 asks for an immediate trip, and destination_addresses carries the stops
        // (empty by default).
        JSONObject body = new JSONObject()
                .put("user_id", user.getUserId()).put("token", user.getToken())
                .put("service_type_id", "city_por_crane").put("payment_mode", 1)
                .put("latitude", 10.9577).put("longitude", -63.8697)
                .put("d_latitude", 10.9702).put("d_longitude", -63.8485)
                .put("start_time", startTime).put("destination_addresses", stops);
        // Only trip_id is taken from the response; a missing field throws JSONException and fails
        // the test.
        return new JSONObject(AppHost.post("createtrip", body.toString())).getString("trip_id");
    }

    private static JSONObject state(String tripId) throws Exception {
        // __state returns every trip on the server. A linear search by _id finds this one, and an
        // unknown id fails with the id in the message.
        org.json.JSONArray trips = new JSONObject(AppHost.get("__state")).getJSONArray("trips");
        for (int i = 0; i < trips.length(); i++) {
            if (trips.getJSONObject(i).getString("_id").equals(tripId)) return trips.getJSONObject(i);
        }
        throw new AssertionError("no trip " + tripId);
    }

    /** Opens the drawer row (positions as in R.array.drawer_menu_item) and follows it. */
    static Activity drawer(Activity home, int position) throws Exception {
        // The tests use position 2 for pending trips, 3 for bookings and 4 for history; follow
        // returns the activity the tap started.
        AppHost.tapRow(home.findViewById(R.id.listViewDrawer), position);
        return AppHost.follow(home);
    }

    private static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // This waits until the adapter is set and holds at least one item, so it cannot be used to
        // wait for an empty list.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The row at the adapter position, scrolled into a full-screen list. */
    private static View row(RecyclerView list, int position) {
        // Measuring and laying the list out at a fixed size binds view holders for the positions
        // in view. Without this, findViewHolderForAdapterPosition can return null and the
        // .itemView call would throw.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row, in order. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row's visible texts are joined with " | ", so a header row is a single string
            // such as "Today", and a trip row starts with its driver's first name followed by a
            // space.
            rows.add(String.join(" | ", AppHost.visibleTexts(row(list, i))));
        }
        return rows;
    }

    /** The row whose texts contain the text. */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // The match is a substring test and the first matching row wins, so a text shared by
            // several rows picks the earliest.
            if (AppHost.visibleTexts(row).stream().anyMatch(s -> s.contains(text))) return row;
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** The trip's number as the lists show it ("Trip ID 1001"). */
    private static String uniqueId(String tripId) throws Exception {
        // The label is the string resource plus a space plus the server's unique_id; the pending
        // list writes ": " instead, so that test builds its own label.
        return RuntimeEnvironment.getApplication().getString(R.string.text_trip_id) + " " + state(tripId).getInt("unique_id");
    }

    private static void pick(Dialog dialog, Calendar day) {
        // The cast fails if the latest dialog is not a date picker. Calendar.MONTH is zero-based,
        // like updateDate's month, so it passes straight through.
        DatePickerDialog picker = (DatePickerDialog) dialog;
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the date-set callback's effects land before the next click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The order status shows no link that it does not handle or has not turned on for the trip. */
    private static void assertOnlyLiveLinks(Activity order) {
        for (int link : new int[]{R.id.btnPickupDetail, R.id.btnDeliveryDetail, R.id.btnCourierDeliveryDetail,
                R.id.btnCourierPickupCode, R.id.btnGetCode, R.id.btnComing, R.id.btnArrived,
                R.id.btnRateUsDeliveryman, R.id.btnRateUsStore, R.id.btnViewInvoice}) {
            // The resource entry name is the assertion message, so a failure names the link that
            // showed.
            assertEquals(order.getResources().getResourceEntryName(link), View.GONE, order.findViewById(link).getVisibility());
        }
        assertEquals(View.VISIBLE, order.findViewById(R.id.btnOderDetail).getVisibility());
        assertEquals(View.VISIBLE, order.findViewById(R.id.btnDeliveryManDetail).getVisibility());
    }

    /** Whether a progress dialog still covers the screen. */
    private static boolean spinning() {
        // getShownDialogs also keeps dialogs that were later dismissed, so isShowing filters those
        // out.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** A request failed for want of network: the spinner goes and the message, if any, shows. */
    private static void failed(String message) {
        // The test first waits for the spinner to go, then compares the latest toast. A null
        // message means no toast since the last reset, and resetting here lets the next call see
        // only new toasts.
        AppHost.idleUntil(() -> !spinning());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // J33: the finished trips under their date headers (today, yesterday, the same day of the last
    // month); a date range shows only the old trip.
    @Test
    public void historyGroupsByDateAndSearchFilters() throws Exception {
        Activity home = home("Hist", "4125551401");
        Activity history = drawer(home, 4);
        assertEquals(TripHistoryActivity.class, history.getClass());
        RecyclerView list = list(history, R.id.history_recycler_view);
        Calendar old = Calendar.getInstance();
        old.add(Calendar.MONTH, -1);
        // The filtered list's header must end with this weekday-free date, compared by endsWith
        // below.
        String oldHeader = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(old.getTime());
        JSONObject newer = state(newTrip), older = state(oldTrip);
        List<String> rows = rows(list);
        // The expected six rows are the Today header, the new trip, the Yesterday header, the
        // yesterday trip, the last-month header and the old trip; the scheduled and pending trips
        // do not appear.
        assertEquals(rows.toString(), 6, rows.size());
        assertEquals("Today", rows.get(0));
        assertTrue(rows.toString(), rows.get(1).startsWith(newer.getString("provider_first_name") + " "));
        assertEquals("Yesterday", rows.get(2));
        assertEquals(lastMonthHeader(), rows.get(4));
        assertTrue(rows.toString(), rows.get(5).startsWith(older.getString("provider_first_name") + " "));

        // Picking the old trip's day as both ends restricts the search to that single day, so the
        // list shrinks to its header and the old trip.
        history.findViewById(R.id.rlFromDate).performClick();
        pick(ShadowDialog.getLatestDialog(), old);
        history.findViewById(R.id.rlToDate).performClick();
        pick(ShadowDialog.getLatestDialog(), old);
        history.findViewById(R.id.ivSearchHistory).performClick();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        rows = rows(list);
        assertTrue(rows.toString(), rows.get(0).endsWith(" " + oldHeader));
        assertTrue(rows.toString(), rows.get(1).startsWith(older.getString("provider_first_name") + " "));
    }

    // J33 checks: the to-date needs a from-date first, cannot lie before it, and search needs both.
    @Test
    public void dateRangeRefusals() throws Exception {
        Activity home = home("Range", "4125551402");
        Activity history = drawer(home, 4);
        list(history, R.id.history_recycler_view);
        // The current dialog is remembered so the identity check below proves tapping the to-date
        // opened no picker.
        Dialog before = ShadowDialog.getLatestDialog();
        history.findViewById(R.id.rlToDate).performClick();
        assertEquals(history.getString(R.string.msg_plz_select_from_date), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // With no dates at all, search answers with the valid-date message.
        history.findViewById(R.id.ivSearchHistory).performClick();
        assertEquals(history.getString(R.string.msg_plz_select_valid_date), ShadowToast.getTextOfLatestToast());

        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -1);
        history.findViewById(R.id.rlFromDate).performClick();
        pick(ShadowDialog.getLatestDialog(), from);
        history.findViewById(R.id.ivSearchHistory).performClick();
        assertEquals(history.getString(R.string.msg_plz_select_to_date), ShadowToast.getTextOfLatestToast());
        history.findViewById(R.id.rlToDate).performClick();
        // The to-picker's minimum must be the from-day at local midnight; for example, picking
        // yesterday at 15:42 gives a minimum of yesterday 00:00:00.000.
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        assertEquals(from.getTimeInMillis(),
                ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate());
    }

    // J33: a finished trip's detail shows its route, fare and driver.
    @Test
    public void historyDetailShowsRouteFareAndDriver() throws Exception {
        Activity home = home("Detail", "4125551403");
        Activity history = drawer(home, 4);
        RecyclerView list = list(history, R.id.history_recycler_view);
        JSONObject trip = state(newTrip);
        rowWith(list, trip.getString("provider_first_name")).findViewById(R.id.llHistory).performClick();
        Activity detail = AppHost.follow(history);
        assertEquals(TripHistoryDetailActivity.class, detail.getClass());
        AppHost.idleUntil(() -> text(detail, R.id.tvHistoryDetailDriverName).length() > 0);
        assertEquals(trip.getString("provider_first_name") + " " + trip.getString("provider_last_name"),
                text(detail, R.id.tvHistoryDetailDriverName));
        // The total is formatted with two decimals in Locale.US (12.5 becomes "12.50"), and the
        // screen text only has to contain it.
        assertTrue(text(detail, R.id.tvHistoryDetailCost).contains(String.format(Locale.US, "%.2f", trip.getDouble("total"))));
        // The screen's address must be a prefix of the server's, so a shortened display still
        // passes.
        assertTrue(trip.getString("source_address").startsWith(text(detail, R.id.tvFareSrc)));
        assertTrue(trip.getString("destination_address").startsWith(text(detail, R.id.tvFareDest)));
        assertTrue(text(detail, R.id.tvHistoryTripNumber).endsWith(String.valueOf(trip.getInt("unique_id"))));
    }

    // J34: repeat from the home tile copies the trip's addresses into a new request.
    @Test
    public void repeatStartsRequestWithSameAddresses() throws Exception {
        Activity home = home("Repeat", "4125551404");
        home.findViewById(R.id.llRepeatTrip).performClick();
        Activity history = AppHost.follow(home);
        // The home tile opens history with the boolean extra "type" set to true, unlike the drawer
        // route.
        assertTrue(history.getIntent().getBooleanExtra("type", false));
        RecyclerView list = list(history, R.id.history_recycler_view);
        JSONObject trip = state(newTrip);
        rowWith(list, trip.getString("provider_first_name")).findViewById(R.id.tvRepeat).performClick();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        AppHost.idleUntil(() -> (next[0] = shadowOf(history).getNextStartedActivity()) != null);
        assertEquals(MainDrawerActivity.class.getName(), next[0].getComponent().getClassName());
        // The intent the history started is handed to the already-running home through
        // onNewIntent, where the request flow picks it up.
        new Instrumentation().callActivityOnNewIntent(home, next[0]);
        AppHost.idleUntil(() -> ((MainDrawerActivity) home).getSupportFragmentManager()
                .findFragmentByTag("MapFragmentApp") != null);
        AddressUtilsEber addresses = AddressUtilsEber.getInstance();
        assertEquals(trip.getString("source_address"), addresses.getPickupAddress());
        assertEquals(trip.getString("initial_destination_address"), addresses.getDestinationAddress());
        // source_location holds latitude at index 0; the tolerance of 1e-9 allows for double
        // rounding only.
        assertEquals(trip.getJSONArray("source_location").getDouble(0), addresses.getPickupLatLng().latitude, 1e-9);
    }

    // J35: bookings list the scheduled trip, and it can be cancelled; a trip at 1 AM tomorrow in
    // its zone, on a phone in that zone, is dated tomorrow.
    @Test
    public void bookingsListScheduledTripAndCancelIt() throws Exception {
        // The zone is set before home() so every trip, Calendar and formatter in the test uses
        // Caracas time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Caracas"));
        Activity home = home("Book", "4125551405");
        // night is tomorrow at 01:xx local time. It lies after midnight, so a date computed in
        // another zone could fall on today instead.
        Calendar night = Calendar.getInstance();
        night.add(Calendar.DATE, 1);
        night.set(Calendar.HOUR_OF_DAY, 1);
        String late = trip(night.getTimeInMillis());
        Activity bookings = drawer(home, 3);
        assertEquals(BookingActivity.class, bookings.getClass());
        RecyclerView list = list(bookings, R.id.rcvBooking);
        assertEquals(bookings.getString(R.string.text_date) + " " + DialogUtils.formatDayOfMonth(night.get(Calendar.DATE), bookings)
                        + " " + new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(night.getTime()),
                ((TextView) rowWith(list, uniqueId(late)).findViewById(R.id.tvBookingDate)).getText().toString());
        View row = rowWith(list, uniqueId(scheduledTrip));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnTripCancel).getVisibility());
        assertEquals(View.GONE, rowWith(list, uniqueId(pendingTrip)).findViewById(R.id.btnTripCancel).getVisibility());
        // The count is taken before cancelling, so the wait can look for exactly one fewer row.
        int before = list.getAdapter().getItemCount();
        row.findViewById(R.id.btnTripCancel).performClick();
        cancelWithReason();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == before - 1);
        // The server's flag proves the cancel reached the backend, not only the list.
        assertEquals(1, state(scheduledTrip).getInt("is_trip_cancelled"));
    }

    // J36: the order status of the pending trip shows its steps up to the destination.
    @Test
    public void orderStatusShowsSteps() throws Exception {
        Activity home = home("Order", "4125551406");
        Activity bookings = drawer(home, 3);
        RecyclerView list = list(bookings, R.id.rcvBooking);
        rowWith(list, uniqueId(pendingTrip)).findViewById(R.id.llTripDetail).performClick();
        Activity order = AppHost.follow(bookings);
        assertEquals(CourierRequestDetailsActivity.class, order.getClass());
        String id = state(pendingTrip).getString("unique_id");
        AppHost.idleUntil(() -> text(order, R.id.tvTripId).endsWith(":" + id));
        // White marks the steps the trip has reached, and the dark text colour marks the one step
        // it has not.
        int on = order.getColor(R.color.color_white), off = order.getColor(R.color.color_app_text_dark);
        for (int step : new int[]{R.id.ivOrderSent, R.id.ivOrderAccepted, R.id.ivOrderReady,
                R.id.ivDeliverymanOneTheWay, R.id.ivOrderAtDestination}) {
            assertEquals(on, ((TextView) order.findViewById(step)).getCurrentTextColor());
        }
        assertEquals(off, ((TextView) order.findViewById(R.id.ivOrderReceived)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, order.findViewById(R.id.btnCancelOrder).getVisibility());
        assertOnlyLiveLinks(order);
        // Tapping the accepted time opens the dialog with the assigned driver and partner.
        order.findViewById(R.id.tvOrderAcceptedTime).performClick();
        Dialog driver = ShadowDialog.getLatestDialog();
        JSONObject trip = state(pendingTrip);
        assertEquals(trip.getJSONObject("assigned_provider_details").getString("name"),
                ((TextView) driver.findViewById(R.id.tvDriverName)).getText().toString());
        assertEquals(View.VISIBLE, driver.findViewById(R.id.llPartnerName).getVisibility());
        assertEquals(trip.getString("assigned_partner_name"),
                ((TextView) driver.findViewById(R.id.tvCompanyName)).getText().toString());
    }

    // J36 check: the deliveryman detail before acceptance is refused.
    @Test
    public void deliverymanDetailBeforeAcceptanceRefused() throws Exception {
        Activity home = home("Wait", "4125551407");
        Activity bookings = drawer(home, 3);
        RecyclerView list = list(bookings, R.id.rcvBooking);
        // The scheduled trip has no accepted driver yet, so the deliveryman detail must be
        // refused.
        rowWith(list, uniqueId(scheduledTrip)).findViewById(R.id.llTripDetail).performClick();
        Activity order = AppHost.follow(bookings);
        String id = state(scheduledTrip).getString("unique_id");
        AppHost.idleUntil(() -> text(order, R.id.tvTripId).endsWith(":" + id));
        assertOnlyLiveLinks(order);
        order.findViewById(R.id.btnDeliveryManDetail).performClick();
        assertEquals(order.getString(R.string.msg_order_not_pickup_at), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    // J37: the pending trip, made on the same day of the last month, is marked ready for pickup.
    @Test
    public void pendingTripMarkedReadyForPickup() throws Exception {
        Activity home = home("Pend", "4125551408");
        // The pending trip is back-dated after home() created it, before its list is opened, so
        // the list loads the new date.
        dateBack(pendingTrip, Calendar.MONTH);
        Activity pending = drawer(home, 2);
        assertEquals(PendingTripsActivity.class, pending.getClass());
        RecyclerView list = list(pending, R.id.history_recycler_view);
        // The two items are the date header and the pending trip.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(lastMonthHeader(), rows(list).get(0));
        View row = rowWith(list, pending.getString(R.string.text_trip_id) + ": " + state(pendingTrip).getInt("unique_id"));
        row.findViewById(R.id.tvRepeat).performClick();
        // The request is sent on tap, and the test waits for its answer to hide the button.
        AppHost.idleUntil(() -> row.findViewById(R.id.tvRepeat).getVisibility() == View.GONE);
        assertEquals(pending.getString(R.string.text_pending_withdrawal),
                ((TextView) row.findViewById(R.id.tvHistoryTripCost)).getText().toString());
        assertEquals(1, state(pendingTrip).getInt("unload_notification_sent"));
        // Rebinding shows the hidden button comes from the row's data, not only from the view the
        // tap changed.
        list.getAdapter().notifyDataSetChanged();   // bound again, as when the row scrolls back into view
        assertEquals(View.GONE, rowWith(list, pending.getString(R.string.text_trip_id) + ": "
                + state(pendingTrip).getInt("unique_id")).findViewById(R.id.tvRepeat).getVisibility());

        // A search limited to today finds nothing, because the pending trip is dated a month back.
        Calendar today = Calendar.getInstance();
        pending.findViewById(R.id.rlFromDate).performClick();
        pick(ShadowDialog.getLatestDialog(), today);
        pending.findViewById(R.id.rlToDate).performClick();
        pick(ShadowDialog.getLatestDialog(), today);
        pending.findViewById(R.id.ivSearchHistory).performClick();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        AppHost.offline(true);
        // Offline, a refresh from the toolbar icon must end its spinner without any toast.
        pending.findViewById(R.id.ivToolbarIcon).performClick();
        failed(null);
    }

    // J38: the order details of a booking open the booked-trip map view with the trip.
    @Test
    public void orderDetailsOpenBookedTripView() throws Exception {
        Activity home = home("Map", "4125551409");
        // This trip is booked one hour ahead with one stop, so the map should show a start, a
        // destination and that stop.
        String stopped = trip(System.currentTimeMillis() + 3600 * 1000L, new JSONArray().put(new JSONObject()
                .put("address", "Calle Igualdad").put("location", new JSONArray().put(10.963).put(-63.86))));
        Activity bookings = drawer(home, 3);
        RecyclerView list = list(bookings, R.id.rcvBooking);
        rowWith(list, uniqueId(stopped)).findViewById(R.id.llTripDetail).performClick();
        Activity order = AppHost.follow(bookings);
        String id = state(stopped).getString("unique_id");
        AppHost.idleUntil(() -> text(order, R.id.tvTripId).endsWith(":" + id));
        order.findViewById(R.id.btnOderDetail).performClick();
        Activity booked = AppHost.follow(order);
        assertEquals(BookingDetailActivity.class, booked.getClass());
        JSONObject trip = state(stopped);
        assertEquals(trip.getString("source_address"), text(booked, R.id.tvFareSrc));
        assertEquals(trip.getString("destination_address"), text(booked, R.id.tvFareDest));
        assertEquals("Map Test", text(booked, R.id.tvHistoryDetailDriverName));
        assertFalse(text(booked, R.id.tvHistoryTripNumber).isEmpty());
        // The start, the destination and the stop, once each, however often the camera settles.
        AppHost.idleUntil(() -> markers(booked) > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, markers(booked));
    }

    /** The markers on the booked trip's map (the map stand-in keeps them). */
    private static int markers(Activity booked) {
        try {
            // Reflection reads the activity's googleMap field and the markers list kept by the
            // GoogleMap class on the test classpath.
            java.lang.reflect.Field map = BookingDetailActivity.class.getDeclaredField("googleMap");
            java.lang.reflect.Field markers = com.google.android.gms.maps.GoogleMap.class.getDeclaredField("markers");
            map.setAccessible(true);
            markers.setAccessible(true);
            // No map yet counts as zero markers, so idleUntil can poll this before the map is
            // ready.
            return map.get(booked) == null ? 0 : ((List<?>) markers.get(map.get(booked))).size();
        } catch (ReflectiveOperationException e) {
            // Reflective failures become AssertionError, so a renamed field fails the test instead
            // of returning a count.
            throw new AssertionError(e);
        }
    }

    // Without network the history list, a repeat, a trip's detail and its rating each end their
    // spinner, and the detail and the rating say so.
    @Test
    public void historyFailuresLeaveNoSpinner() throws Exception {
        Activity home = home("Lost", "4125551410");
        String wrong = home.getString(R.string.something_went_wrong);
        Activity history = drawer(home, 4);
        View row = rowWith(list(history, R.id.history_recycler_view), state(newTrip).getString("provider_first_name"));
        row.findViewById(R.id.llHistory).performClick();
        Activity detail = AppHost.follow(history);
        AppHost.idleUntil(() -> text(detail, R.id.tvHistoryDetailDriverName).length() > 0);
        // Earlier toasts are cleared so the failed() checks see only the offline ones.
        ShadowToast.reset();
        AppHost.offline(true);
        detail.findViewById(R.id.llHistoryRate).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.feedbackDialogRatingBar)).setRating(4);
        rating.findViewById(R.id.btnDialogSubmitFeedback).performClick();
        failed(wrong);
        // The rating dialog stays open after the failure, so the rating can be sent again.
        assertTrue(rating.isShowing());
        row.findViewById(R.id.llHistory).performClick();
        AppHost.follow(history);
        failed(wrong);
        // An offline repeat and an offline history list must only end their spinners, without a
        // toast.
        row.findViewById(R.id.tvRepeat).performClick();
        failed(null);
        drawer(home, 4);
        failed(null);
    }

    // Without network the bookings list, a cancel, the order status and the order's cancel each end
    // their spinner and say so; the order's links do nothing while it has no trip.
    @Test
    public void bookingFailuresLeaveNoSpinner() throws Exception {
        Activity home = home("Gone", "4125551411");
        String wrong = home.getString(R.string.something_went_wrong);
        // The network goes off before the bookings list opens, so its first load fails.
        AppHost.offline(true);
        drawer(home, 3);
        failed(wrong);
        AppHost.offline(false);
        Activity bookings = drawer(home, 3);
        RecyclerView list = list(bookings, R.id.rcvBooking);
        AppHost.offline(true);
        rowWith(list, uniqueId(scheduledTrip)).findViewById(R.id.btnTripCancel).performClick();
        cancelWithReason();
        failed(wrong);
        // Opening the order offline leaves it without a trip.
        rowWith(list, uniqueId(scheduledTrip)).findViewById(R.id.llTripDetail).performClick();
        Activity order = AppHost.follow(bookings);
        failed(wrong);
        // Cancel and order details must do nothing while the order has no trip, and no activity
        // may start.
        order.findViewById(R.id.btnCancelOrder).performClick();
        order.findViewById(R.id.btnOderDetail).performClick();
        assertNull(shadowOf(order).getNextStartedActivity());
        AppHost.offline(false);
        rowWith(list, uniqueId(scheduledTrip)).findViewById(R.id.llTripDetail).performClick();
        Activity loaded = AppHost.follow(bookings);
        String id = state(scheduledTrip).getString("unique_id");
        AppHost.idleUntil(() -> text(loaded, R.id.tvTripId).endsWith(":" + id));
        // The order is loaded online first, so this cancel is refused only for want of network.
        AppHost.offline(true);
        loaded.findViewById(R.id.btnCancelOrder).performClick();
        cancelWithReason();
        failed(wrong);
        // The flag stays 0, showing the failed cancel changed nothing on the server.
        assertEquals(0, state(scheduledTrip).getInt("is_trip_cancelled"));
    }

    /** Picks the first reason in the showing cancel dialog and confirms. */
    private static void cancelWithReason() {
        Dialog reason = ShadowDialog.getLatestDialog();
        ((RadioButton) reason.findViewById(R.id.rbReasonOne)).setChecked(true);
        reason.findViewById(R.id.btnIamSure).performClick();
    }
}
