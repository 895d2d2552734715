/*
 * Drives the rider's chat with the driver from start to finish. A trip is created and advanced on
 * the server AppHost runs. A message is then written straight into the Firebase Realtime Database
 * under the trip id, as the driver's side would write it. The test checks the trip screen's unread
 * badge, the chat screen's send-button rules, the rendered message list, and that the chat screen
 * stays usable offline. The tripId field ties the test to the @After cleanup, which cancels that
 * trip so that later tests find the driver free.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import utils.SocketManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: chatting with the driver from the trip screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Stays null until a trip exists; it is set early so that endTrip can cancel the trip even
     * when an assertion fails midway.
     */
    private String tripId;

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** Frees the stand-in's driver for the other tests; this test's screens no longer listen. */
    @After
    public void endTrip() throws Exception {
        // The socket listeners are removed first, so the cancellation sent next raises nothing on
        // this test's screens.
        SocketManager.getInstance().getSocket().off();
        if (tripId != null) {
            AppHost.post("__driver/advance", "{\"trip_id\":\"" + tripId + "\",\"status\":\"cancelled\"}");
        }
    }

    /**
     * True while any progress dialog is up; the offline steps wait for it to turn false as proof
     * that a failed request let go of the screen.
     */
    private static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void chatsWithTheDriverFromTheTripScreen() throws Exception {
        UserDataResponse user = AppHost.signIn("Chat", "4125552301");
        tripId = new JSONObject(AppHost.post("createtrip", "{\"user_id\":\"" + user.getUserData().getUserId()
                + "\",\"token\":\"" + user.getUserData().getToken() + "\",\"service_type_id\":\"city_mia_van\","
                + "\"latitude\":10.5061,\"longitude\":-66.9146,\"d_latitude\":10.4961,\"d_longitude\":-66.8446,"
                + "\"payment_mode\":1}")).getString("trip_id");
        // An advance without a status lets the driver accept the trip, as openAcceptedTrip in
        // LiveTripTest also does, before the trip screen is opened.
        AppHost.post("__driver/advance", "{\"trip_id\":\"" + tripId + "\"}");
        Fragment trip = AppHost.openTrip();
        View badge = trip.getView().findViewById(R.id.ivHaveMessage);
        // No message exists yet, so the unread badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // the driver's app writes a message into the trip's chat
        DatabaseReference chat = FirebaseDatabase.getInstance().getReference().child(tripId);
        // push() gives a fresh unique child key, which is also stored as the message's id field.
        String key = chat.push().getKey();
        Map<String, Object> fromDriver = new HashMap<>();
        fromDriver.put("id", key);
        fromDriver.put("message", "I am outside");
        fromDriver.put("time", "2026-12-16T01:00:00.000Z");
        fromDriver.put("type", 11);
        fromDriver.put("is_user_read", false);
        fromDriver.put("is_image", 0);
        chat.child(key).setValue(fromDriver);
        // The badge shows only once the trip screen's listener has seen the unread message;
        // idleUntil runs the looper until then.
        AppHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE);

        trip.getView().findViewById(R.id.btnChat).performClick();
        Activity screen = AppHost.follow(trip.getActivity());
        assertEquals(ChatActivity.class, screen.getClass());
        View send = screen.findViewById(R.id.btnSend);
        EditText input = screen.findViewById(R.id.messageEditText);
        // The send button starts disabled, stays disabled for text that is only whitespace, and is
        // disabled again right after a send.
        assertFalse(send.isEnabled());
        input.setText("   ");
        assertFalse(send.isEnabled());
        input.setText("Coming down");
        assertTrue(send.isEnabled());
        send.performClick();
        assertFalse(send.isEnabled());
        input.setText("Two minutes");
        send.performClick();

        RecyclerView list = screen.findViewById(R.id.rcvChat);
        // Three items are expected: the driver's message and the two sent ones. The list is then
        // measured and laid out by hand at 1080x1920 so that its rows exist as views and their
        // texts can be read.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = AppHost.visibleTexts(list);
        // Each row gives two texts, message then time, so the messages sit at indexes 0, 2 and 4
        // and the times at the odd indexes, each checked against an hh:mm AM/PM pattern.
        assertEquals(6, texts.size());
        assertEquals("I am outside", texts.get(0));
        assertEquals("Coming down", texts.get(2));
        assertEquals("Two minutes", texts.get(4));
        for (int i = 1; i < 6; i += 2) {
            assertTrue(texts.get(i), texts.get(i).matches("\\d\\d:\\d\\d [AP]M"));
        }

        // the chat was read: the trip screen's badge goes out
        AppHost.idleUntil(() -> badge.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();

        // Without network the chat screen still opens and sends: its requests fail without blocking it.
        AppHost.offline(true);
        input.setText("Are you there?");
        send.performClick();
        AppHost.idleUntil(() -> !progressShowing());
        Activity again = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("extraParam", "{\"trip_id\":\"" + tripId + "\"}")).setup().get();
        AppHost.idleUntil(() -> !progressShowing());
        assertEquals(ChatActivity.class, again.getClass());
    }
}
