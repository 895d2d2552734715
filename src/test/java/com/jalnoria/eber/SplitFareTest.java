/*
 * Robolectric tests of splitting a trip's fare: the rider searches users by phone or e-mail on the
 * split-payment screen, sends, removes and resends requests, and an invited user accepts and picks
 * a payment mode. Each test signs users in through AppHost, creates a trip for the rider, opens it
 * and follows the split-payment text to its screen. The rider and the trip id are kept in fields
 * so that splitUsers can ask the server for the trip's split users with the rider's credentials.
 * The other user's side is played with direct AppHost.post calls, and screen changes are awaited
 * with idleUntil.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;
import com.jalnoria.eber.components.PaymentModeDialog;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: splitting the fare with other users (J26) and answering a split request (J27). */
@RunWith(RobolectricTestRunner.class)
public class SplitFareTest {

    /**
     * Must be set by each test before openSplitPayment or splitUsers, whose requests use its id
     * and token.
     */
    private UserDataResponse rider;
    /**
     * Set when the trip is created, and sent by splitUsers as trip_id.
     */
    private String tripId;

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** The trip's split users as the server holds them. */
    private JSONArray splitUsers() {
        // Asks for the trip status as the rider and returns split_payment_users. Status 0 shows as
        // Waiting, 1 as Accepted, and 2, a declined request, as Resend. Exceptions are wrapped so
        // the method can be used in idleUntil conditions.
        try {
            return new JSONObject(AppHost.post("usergettripstatus", "{\"user_id\":\"" + rider.getUserData().getUserId()
                    + "\",\"token\":\"" + rider.getUserData().getToken() + "\",\"trip_id\":\"" + tripId + "\"}"))
                    .getJSONObject("trip").getJSONArray("split_payment_users");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The rider's trip screen, then its split-payment text. */
    private Activity openSplitPayment() throws Exception {
        // Creates a new trip for the rider, so rider must already be set.
        tripId = AppHost.createTrip(rider, 1, 2);
        androidx.fragment.app.Fragment trip = AppHost.openTrip();
        trip.getView().findViewById(R.id.tvSplitPayment).performClick();
        return AppHost.follow(trip.getActivity());
    }

    private void search(Activity split, String text) {
        ((EditText) split.findViewById(R.id.etSearchUser)).setText(text);
        split.findViewById(R.id.btnSearchUser).performClick();
    }

    /**
     * Measuring and laying out the list at 1080 by 1920 creates the holders that
     * findViewHolderForAdapterPosition needs, and a row outside that area has none.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String status(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvStatus)).getText().toString();
    }

    @Test
    public void riderInvitesUserFoundByPhoneThenRemovesTheRequest() throws Exception {
        UserDataResponse friend = AppHost.signIn("Friend", "4125552002");
        // The friend signs in first only to exist on the server, and the rider signs in last, so
        // the app runs as the rider.
        rider = AppHost.signIn("Rider", "4125552001");
        Activity split = openSplitPayment();
        RecyclerView list = split.findViewById(R.id.rcvUser);

        search(split, "4125552002");
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Friend Test", ((TextView) row(list, 0).findViewById(R.id.tvUserName)).getText().toString());
        // The action on a search result sends the request: the row stays with its status set to
        // Waiting, and the server holds the friend with status 0.
        row(list, 0).findViewById(R.id.ivAction).performClick();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1 && "Waiting".equals(status(list, 0)));
        assertEquals(friend.getUserData().getUserId(), splitUsers().getJSONObject(0).getString("user_id"));
        assertEquals(0, splitUsers().getJSONObject(0).getInt("status"));

        // The same action on a waiting row removes the request, which empties both the list and
        // the server's split users.
        row(list, 0).findViewById(R.id.ivAction).performClick();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, splitUsers().length());
    }

    @Test
    public void declinedRequestToUserFoundByEmailIsResent() throws Exception {
        // Registered with an e-mail so that the search can find this user by it.
        AppHost.post("userregister", "{\"first_name\":\"Mail\",\"last_name\":\"Test\",\"phone\":\"4125552012\","
                + "\"country_phone_code\":\"+58\",\"password\":\"secret1\",\"email\":\"mail.friend@example.com\"}");
        UserDataResponse friend = AppHost.signIn("Mail", "4125552012");
        rider = AppHost.signIn("Rider", "4125552011");
        Activity split = openSplitPayment();
        RecyclerView list = split.findViewById(R.id.rcvUser);
        search(split, "mail.friend@example.com");
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.ivAction).performClick();
        AppHost.idleUntil(() -> splitUsers().length() == 1);

        // The friend declines through the server API with status 2. The rider's row then shows
        // Resend, and tapping that status sends the request again, back to status 0.
        AppHost.post("accept_or_reject_split_payment_request", "{\"user_id\":\"" + friend.getUserData().getUserId()
                + "\",\"token\":\"" + friend.getUserData().getToken() + "\",\"trip_id\":\"" + tripId + "\",\"status\":2}");
        AppHost.idleUntil(() -> "Resend".equals(status(list, 0)));
        row(list, 0).findViewById(R.id.tvStatus).performClick();
        AppHost.idleUntil(() -> "Waiting".equals(status(list, 0)));
        assertEquals(0, splitUsers().getJSONObject(0).getInt("status"));
    }

    @Test
    public void emptySearchNotSentAndUnknownUserReported() throws Exception {
        rider = AppHost.signIn("Alone", "4125552021");
        Activity split = openSplitPayment();
        ShadowToast.reset();

        // A blank search must send nothing: after a second and an idled main looper there is still
        // no toast.
        search(split, "   ");
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());

        search(split, "nobody@example.com");
        // An e-mail with no user behind it gives a toast and leaves the list empty.
        AppHost.idleUntil(() -> "No user was found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) split.findViewById(R.id.rcvUser)).getAdapter().getItemCount());
    }

    /** The split screen listens to the trip's channel only while it is in front. */
    @Test
    public void leftSplitScreenStopsListeningToTheTrip() throws Exception {
        rider = AppHost.signIn("Leave", "4125552041");
        tripId = AppHost.createTrip(rider, 1, 2);
        androidx.fragment.app.Fragment trip = AppHost.openTrip();
        trip.getView().findViewById(R.id.tvSplitPayment).performClick();
        // Built from the intent the trip screen started, so the controller can pause and resume
        // the screen.
        ActivityController<SplitPaymentActivity> split = Robolectric.buildActivity(SplitPaymentActivity.class,
                shadowOf(trip.getActivity()).getNextStartedActivity()).setup();
        io.socket.client.Socket socket = utils.SocketManager.getInstance().getSocket();
        // The trip's channel is the trip id wrapped in single quotes.
        String channel = "'" + tripId + "'";
        assertEquals(1, socket.listeners(channel).size());

        // Pausing removes the screen's single listener, and resuming adds it back without leaving
        // a duplicate.
        split.pause();
        assertEquals(0, socket.listeners(channel).size());
        split.resume();
        assertEquals(1, socket.listeners(channel).size());
    }

    @Test
    public void invitedUserAcceptsPicksCashAndRiderSeesAccepted() throws Exception {
        UserDataResponse guest = AppHost.signIn("Guest", "4125552031");
        rider = AppHost.signIn("Host", "4125552030");
        tripId = AppHost.createTrip(rider, 1, 2);
        // The rider sends the request through the server API instead of the screen, so only the
        // guest's side runs in the app.
        AppHost.post("send_split_payment_request", "{\"user_id\":\"" + rider.getUserData().getUserId() + "\",\"token\":\""
                + rider.getUserData().getToken() + "\",\"trip_id\":\"" + tripId + "\",\"split_request_user_id\":\""
                + guest.getUserData().getUserId() + "\"}");

        // The guest signs in again, so the launched app runs as the guest.
        AppHost.signIn("Guest", "4125552031");
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        AppHost.follow(splash);
        // Half of the order's price of 20: the host's and the guest's shares.
        AppHost.idleUntil(() -> AppHost.dialogWith("Host Test asks you to share the payment of $10.00 for this trip.") != null);
        // Accepting leads to the payment mode dialog, and choosing cash stores payment_mode "1"
        // and status 1 on the server.
        AppHost.dialogWith("Host Test asks you").findViewById(R.id.btnYes).performClick();
        AppHost.idleUntil(() -> AppHost.dialogWith("Cash") instanceof PaymentModeDialog);
        AppHost.dialogWith("Cash").findViewById(R.id.tvPaymentCash).performClick();
        AppHost.idleUntil(() -> splitUsers().optJSONObject(0).optString("payment_mode").equals("1"));
        assertEquals(1, splitUsers().getJSONObject(0).getInt("status"));

        // Back as the host, the reopened split screen lists the guest as Accepted.
        rider = AppHost.signIn("Host", "4125552030");
        androidx.fragment.app.Fragment trip = AppHost.openTrip();
        trip.getView().findViewById(R.id.tvSplitPayment).performClick();
        Activity split = AppHost.follow(trip.getActivity());
        RecyclerView list = split.findViewById(R.id.rcvUser);
        assertEquals("Guest Test", ((TextView) row(list, 0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Accepted", status(list, 0));
    }
}
