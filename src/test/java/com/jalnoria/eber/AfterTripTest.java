/*
 * Robolectric tests of what the rider sees once a trip ends. Each test drives the real screens
 * against the local backend that AppHost starts before every test, then reads the backend's copy
 * of the trip to check what was stored. A test signs in, creates a trip and moves it to the ended
 * status through the backend. It then reaches the invoice or rating screen the way a user would,
 * taps views, and reads the trip back with serverTrip. The user and tripId fields must be set
 * before serverTrip is called.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.stripe.android.Stripe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.fragment.FeedbackFragment;
import fragments.InvoiceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: after the trip: invoice (J32), rating (J30), tip (J31) and the favourite heart. */
@RunWith(RobolectricTestRunner.class)
public class AfterTripTest {

    /**
     * Set by each test before serverTrip runs; serverTrip sends this user's id and token.
     */
    private UserDataResponse user;
    /**
     * Assigned by createTrip, either in the test itself or inside ratingScreen.
     */
    private String tripId;

    /**
     * Runs before every test, so each test gets a reset app state and a new device token before it
     * signs in.
     */
    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * Only the tip test turns paying on, so turning it off again here keeps the next test starting
     * from a declining billing.
     */
    @After
    public void billingDeclinesAgain() {
        Stripe.setPaysForTests(false);
    }

    /** The trip as the server holds it. */
    private JSONObject serverTrip() {
        try {
            // Makes a new request on every call, so repeated calls in one test see the trip as it
            // is at that moment, not a cached copy.
            return new JSONObject(AppHost.post("usergettripstatus", "{\"user_id\":\"" + user.getUserData().getUserId()
                    + "\",\"token\":\"" + user.getUserData().getToken() + "\",\"trip_id\":\"" + tripId + "\"}"))
                    .getJSONObject("trip");
        } catch (Exception e) {
            // Wraps the checked exception so the helper can be called inline in assertions and
            // lambdas without a throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks through every dialog shown so far and reports whether any ProgressDialog is still on
     * screen, which shows a failed request left the screen free to use.
     */
    private static boolean progressShowing() {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing());
    }

    /**
     * Keeps only digits and dots before parsing, so a text like "$ 1,234.50" becomes "1234.50" and
     * parses to 1234.5; a text with no digits becomes empty and throws NumberFormatException.
     */
    private static double amount(CharSequence money) {
        return Double.parseDouble(money.toString().replaceAll("[^0-9.]", ""));
    }

    /** On the trip screen of a started trip, the stand-in driver ends it: the rating screen opens. */
    private FeedbackFragment ratingScreen(int paymentMode) throws Exception {
        // The trip starts at status 6 (started), so the trip screen opens on a running trip.
        // Status 6 is also why openTrip's running-trips button becomes visible.
        tripId = AppHost.createTrip(user, paymentMode, 6);
        FragmentActivity activity = AppHost.openTrip().requireActivity();
        // The trip ends only after the trip screen is showing, so the app must notice the change
        // while on that screen.
        AppHost.post("__driver/advance", "{\"trip_id\":\"" + tripId + "\",\"status\":9}");
        // Waits for the fragment's view too, because the fragment can be found by tag before
        // onCreateView has run and its getView would still be null.
        AppHost.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("FeedbackFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("FeedbackFragment").getView() != null);
        return (FeedbackFragment) activity.getSupportFragmentManager().findFragmentByTag("FeedbackFragment");
    }

    @Test
    public void invoiceLinesAddUpToServerTotalAndSubmitOpensRating() throws Exception {
        user = AppHost.signIn("Invoice", "4125553001");
        // The trip ends before the app is launched, so the app learns about it only from the push
        // that deliverPushes hands over.
        tripId = AppHost.createTrip(user, 1, 6);
        AppHost.post("__driver/advance", "{\"trip_id\":\"" + tripId + "\",\"status\":9}");
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        AppHost.follow(splash);
        // The trip-ended push shows a notification; tapping it opens the home screen with the trip.
        AppHost.deliverPushes();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification. The install is fresh for each test, so the trip-ended
        // notification is expected to be the only one.
        Notification ended = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your trip has ended", shadowOf(ended).getContentText());
        ended.contentIntent.send();
        // The notification's PendingIntent starts an activity; this reads the intent it started,
        // which is then used to build the home screen.
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity home = Robolectric.buildActivity(MainDrawerActivity.class, tapped).setup().get();
        AppHost.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("InvoiceFragment") != null);
        Fragment invoice = home.getSupportFragmentManager().findFragmentByTag("InvoiceFragment");
        assertTrue(invoice instanceof InvoiceFragment);
        RecyclerView lines = invoice.getView().findViewById(R.id.rcvInvoice);
        AppHost.idleUntil(() -> lines.getAdapter() != null);

        // A 4000-pixel-tall layout lets every invoice row be laid out and bound;
        // findViewHolderForAdapterPosition returns null for a row that was not laid out.
        lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 1080, 4000);
        double sum = 0;
        for (int i = 0; i < lines.getAdapter().getItemCount(); i++) {
            View row = lines.findViewHolderForAdapterPosition(i).itemView;
            String title = ((TextView) row.findViewById(R.id.tvInvoiceTitle)).getText().toString();
            // Rows with these titles describe how the total was paid, not what was charged, so
            // they are left out and only the charge lines count towards the sum.
            if (!java.util.Arrays.asList("Paid by card", "Paid in cash", "Wallet", "Remaining").contains(title)) {
                sum += amount(((TextView) row.findViewById(R.id.tvInvoicePrice)).getText());
            }
        }
        double total = serverTrip().getDouble("total");
        // Guards against the sum and total both being 0, which would make the next comparison pass
        // with no rows.
        assertTrue(total > 0);
        // A tolerance of 0.001 absorbs the rounding from parsing each displayed price into a
        // double.
        assertEquals(total, sum, 0.001);
        assertEquals(total, amount(((TextView) invoice.getView().findViewById(R.id.tvInvoiceTotal)).getText()), 0.001);

        invoice.getView().findViewById(R.id.btnInvoiceSubmit).performClick();
        AppHost.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("FeedbackFragment") != null);
        // Submitting the invoice is expected to mark it as shown on the backend as well as open
        // the rating screen.
        assertEquals(1, serverTrip().getInt("is_user_invoice_show"));
    }

    @Test
    public void ratingZeroRefusedFourStarsWithReviewStoredThenHome() throws Exception {
        user = AppHost.signIn("Rate", "4125553002");
        FeedbackFragment feedback = ratingScreen(1);
        View screen = feedback.getView();

        // The rating bar starts at 0, so this press must be refused in the app with a toast,
        // before anything reaches the backend.
        screen.findViewById(R.id.btnFeedBackDone).performClick();
        assertEquals("Please give a rating.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverTrip().getInt("is_provider_rated"));

        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) screen.findViewById(R.id.etComment)).setText("Smooth ride");
        // Sent without network: the screen is freed and the user told, to send again.
        AppHost.offline(true);
        screen.findViewById(R.id.btnFeedBackDone).performClick();
        AppHost.idleUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());
        AppHost.offline(false);
        // The second press, back online, sends the rating and comment set above; the screen then
        // starts the home activity, which follow builds.
        screen.findViewById(R.id.btnFeedBackDone).performClick();
        Activity home = AppHost.follow(feedback.requireActivity());
        assertEquals(MainDrawerActivity.class, home.getClass());
        assertEquals(4, serverTrip().getInt("user_rating"));
        assertEquals("Smooth ride", serverTrip().getString("user_review"));
    }

    @Test
    public void cashTripOffersNoTipAndHeartTogglesFavourite() throws Exception {
        user = AppHost.signIn("Heart", "4125553003");
        FeedbackFragment feedback = ratingScreen(1);
        View screen = feedback.getView();
        // With payment mode 1 (cash), both the tip row and its input are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.llTip).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.etTip).getVisibility());

        ImageView heart = screen.findViewById(R.id.ivFavourites);
        screen.findViewById(R.id.llFavourite).performClick();
        // The icon is checked by the drawable resource it was created from; the wait covers the
        // round trip to the backend before the icon changes.
        AppHost.idleUntil(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_fill);
        assertTrue(serverTrip().getBoolean("favourite_provider"));

        // A second tap on the same view clears the favourite, so the heart toggles rather than
        // only setting it.
        screen.findViewById(R.id.llFavourite).performClick();
        AppHost.idleUntil(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_strock);
        assertFalse(serverTrip().getBoolean("favourite_provider"));
    }

    @Test
    public void cardTripTipDeclinedByBillingUnlessTestLetsItPay() throws Exception {
        user = AppHost.signIn("Tip", "4125553004");
        // A card is stored on the backend first, so the card trip (payment mode 0) has something
        // to charge the tip to.
        AppHost.post("addcard", "{\"user_id\":\"" + user.getUserData().getUserId() + "\",\"token\":\""
                + user.getUserData().getToken() + "\",\"payment_method\":\"pm_card_4242424242424242\"}");
        FeedbackFragment feedback = ratingScreen(0);
        View screen = feedback.getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llTip).getVisibility());
        screen.findViewById(R.id.tvFifteen).performClick();
        // The preset fills the tip field with 5, the same amount the backend is later expected to
        // store as tip_amount.
        assertEquals("5", ((EditText) screen.findViewById(R.id.etTip)).getText().toString());
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4);

        screen.findViewById(R.id.btnFeedBackDone).performClick();
        AppHost.idleUntil(() -> "The payment could not be authorised. Please use another payment method."
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverTrip().getDouble("tip_amount"), 0);
        // A declined tip leaves the rating unsaved too, so the tip and the rating are stored
        // together or not at all.
        assertEquals(0, serverTrip().getInt("is_provider_rated"));

        Stripe.setPaysForTests(true);
        // Billing pays, but the network is lost before the tip is recorded: the screen is freed and the user told.
        screen.findViewById(R.id.btnFeedBackDone).performClick();
        // Unlike the rating test, the network drops only after the press, so the press's handling
        // begins while requests still succeed.
        AppHost.offline(true);
        AppHost.idleUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());
        AppHost.offline(false);
        // Back online and with billing still paying, this press is expected to store both the tip
        // and the rating.
        screen.findViewById(R.id.btnFeedBackDone).performClick();
        AppHost.follow(feedback.requireActivity());
        assertEquals(5, serverTrip().getDouble("tip_amount"), 0);
        assertEquals(1, serverTrip().getInt("is_provider_rated"));
    }
}
