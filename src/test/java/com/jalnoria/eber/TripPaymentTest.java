/*
 * Drives a running trip's screen under Robolectric against the local server that AppHost starts,
 * and checks both what the screen shows and what the server stored. Each test signs in a new user,
 * creates a trip and opens its fragment. It then acts through the payment-mode dialog, the promo
 * dialog or the cancel dialog. The helpers read the server's copy of the trip through
 * usergettripstatus, using the user and tripId fields that each test sets first. Offline cases
 * switch AppHost's network off and expect a toast, no progress dialog still showing, and the
 * earlier state kept. Card charges are declined unless a test turns paying on.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flety.rider.R;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.stripe.android.Stripe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 10: paying during and after the trip (J19, J20, J21), from the app's start on a running trip. */
@RunWith(RobolectricTestRunner.class)
public class TripPaymentTest {

    /**
     * Set at the start of every test; serverTrip and addCard build their requests from these, so
     * they must not run before signIn and createTrip.
     */
    private UserDataResponse user;
    private String tripId;

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test talks to a running server.
        AppHost.startServer();
    }

    @After
    public void billingDeclinesAgain() {
        // The pay flag is static on Stripe, so it is cleared after every test; otherwise a test
        // that set it to true would make later tests' charges succeed.
        Stripe.setPaysForTests(false);
    }

    /** The trip as the server holds it. */
    private JSONObject serverTrip() throws Exception {
        // The request JSON is built by string concatenation from the user's id and token and the
        // current tripId, and only the response's trip object is returned.
        return new JSONObject(AppHost.post("usergettripstatus", "{\"user_id\":\"" + user.getUserData().getUserId()
                + "\",\"token\":\"" + user.getUserData().getToken() + "\",\"trip_id\":\"" + tripId + "\"}"))
                .getJSONObject("trip");
    }

    private void addCard() throws Exception {
        // Gives the current user a card on the server; tests that switch to card or charge a
        // cancellation fee call this before createTrip.
        AppHost.post("addcard", "{\"user_id\":\"" + user.getUserData().getUserId() + "\",\"token\":\""
                + user.getUserData().getToken() + "\",\"payment_method\":\"pm_card_4242424242424242\"}");
    }

    /** Picks the mode in the payment-mode dialog of the trip screen's payment button. */
    private void pickMode(Fragment trip, int option) {
        trip.getView().findViewById(R.id.ivSelectPayment).performClick();
        // The dialog opened by the click above is found as the latest shown dialog, so nothing
        // else may open one in between; option is a row id in it such as R.id.tvPaymentCard.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static boolean progressShowing() {
        // Looks at every dialog shown so far rather than only the latest, so a progress dialog
        // that sits under a later dialog still counts.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing());
    }

    private String paymentLabel(Fragment trip) {
        return ((TextView) trip.getView().findViewById(R.id.tvSelectPayment)).getText().toString();
    }

    /** Types the code into the promo dialog of the trip screen's promo text and applies it. */
    private void enterPromo(Fragment trip, String code) {
        // The promo dialog reuses the ids etCurrentPassword and btnEnablePassword for its code
        // field and its apply button.
        trip.getView().findViewById(R.id.ivBtnPromo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCurrentPassword)).setText(code);
        dialog.findViewById(R.id.btnEnablePassword).performClick();
    }

    @Test
    public void paymentModeSwitchesCashToCardAndBackOnServer() throws Exception {
        user = AppHost.signIn("Mode", "4125551001");
        addCard();
        tripId = AppHost.createTrip(user, 1, 2);
        Fragment trip = AppHost.openTrip();
        // A newly created trip shows Cash before any change.
        assertEquals("Cash", paymentLabel(trip));

        pickMode(trip, R.id.tvPaymentCard);
        // The label changes only after the server answers, so the test waits for it instead of
        // asserting at once; the server then holds payment_mode 0 for card.
        AppHost.idleUntil(() -> "Card".equals(paymentLabel(trip)));
        assertEquals(0, serverTrip().getInt("payment_mode"));

        pickMode(trip, R.id.tvPaymentCash);
        AppHost.idleUntil(() -> "Cash".equals(paymentLabel(trip)));
        // Switching back to cash is stored on the server as payment_mode 1.
        assertEquals(1, serverTrip().getInt("payment_mode"));

        // Without network the mode stays, and the screen is freed with a message.
        AppHost.offline(true);
        pickMode(trip, R.id.tvPaymentCard);
        AppHost.idleUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());
        // After the failed request the label still reads Cash.
        assertEquals("Cash", paymentLabel(trip));
    }

    @Test
    public void cardRefusedWithoutCardKeepsCash() throws Exception {
        user = AppHost.signIn("Nocard", "4125551002");
        // No addCard call here, so the switch to card is refused with a toast and the server keeps
        // payment_mode 1.
        tripId = AppHost.createTrip(user, 1, 2);
        Fragment trip = AppHost.openTrip();

        pickMode(trip, R.id.tvPaymentCard);
        AppHost.idleUntil(() -> "Please add a card first.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cash", paymentLabel(trip));
        assertEquals(1, serverTrip().getInt("payment_mode"));
    }

    @Test
    public void promoCodeAppliedThenRemoved() throws Exception {
        user = AppHost.signIn("Promo", "4125551003");
        tripId = AppHost.createTrip(user, 1, 2);
        Fragment trip = AppHost.openTrip();
        // The promo button is a TextView whose text shows the state: "Have a promo code?" with no
        // code, and text starting "Promo code applied." once a code is set.
        TextView promo = trip.getView().findViewById(R.id.ivBtnPromo);

        enterPromo(trip, "RIDE10");
        AppHost.idleUntil(() -> promo.getText().toString().startsWith("Promo code applied."));
        // The server stores the applied code with a promo_ prefix, so RIDE10 becomes promo_RIDE10.
        assertEquals("promo_RIDE10", serverTrip().getString("promo_id"));

        // Removing it without network keeps it, and the screen is freed with a message.
        AppHost.offline(true);
        // Clicking the button while a code is applied removes the code instead of opening the
        // dialog.
        promo.performClick();
        AppHost.idleUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());
        assertTrue(promo.getText().toString().startsWith("Promo code applied."));
        AppHost.offline(false);
        promo.performClick();
        AppHost.idleUntil(() -> "Have a promo code?".equals(promo.getText().toString()));
        // After removal promo_id is an empty string rather than a missing key; getString would
        // throw on a missing key.
        assertEquals("", serverTrip().getString("promo_id"));
    }

    @Test
    public void unknownAndEmptyPromoCodesRefused() throws Exception {
        user = AppHost.signIn("Nopromo", "4125551004");
        tripId = AppHost.createTrip(user, 1, 2);
        Fragment trip = AppHost.openTrip();

        enterPromo(trip, "");
        // An empty code is refused before any request, so the toast can be read at once without
        // waiting.
        assertEquals("Please enter a promo code.", ShadowToast.getTextOfLatestToast());
        // The refused dialog stays open and is closed here, so the next enterPromo finds its own
        // dialog as the latest one.
        ShadowDialog.getLatestDialog().dismiss();

        // Applying one without network: the screen is freed with a message.
        AppHost.offline(true);
        enterPromo(trip, "RIDE10");
        AppHost.idleUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShowing());
        AppHost.offline(false);
        // Closes every dialog left from the failed attempt before the next code is tried.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);

        enterPromo(trip, "NOSUCH");
        AppHost.idleUntil(() -> "The promo code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", serverTrip().getString("promo_id"));
        // An invalid code leaves both the server and the button text unchanged.
        assertEquals("Have a promo code?", ((TextView) trip.getView().findViewById(R.id.ivBtnPromo)).getText().toString());
    }

    /** Cancels the trip on its screen with the first preset reason. */
    private void cancelTrip(Fragment trip) {
        // The cancel dialog takes a reason and then a confirm click on btnIamSure; both are found
        // in the latest dialog opened by this click.
        trip.getView().findViewById(R.id.btnTripCancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbReasonOne).performClick();
        dialog.findViewById(R.id.btnIamSure).performClick();
    }

    @Test
    public void cancellationFeeDeclinedByBillingShowsPaymentFailed() throws Exception {
        user = AppHost.signIn("Fee", "4125551005");
        addCard();
        tripId = AppHost.createTrip(user, 1, 4);
        Fragment trip = AppHost.openTrip();

        cancelTrip(trip);
        // With paying off, the fee charge is declined, so the server marks a cancellation fee but
        // keeps payment_status 0.
        AppHost.idleUntil(() -> AppHost.dialogWith("Payment failed") != null);
        assertEquals(1, serverTrip().getInt("is_cancellation_fee"));
        assertEquals(0, serverTrip().getInt("payment_status"));
    }

    @Test
    public void cancellationFeePaidWhenBillingStandInIsSetToPay() throws Exception {
        user = AppHost.signIn("Paid", "4125551006");
        addCard();
        tripId = AppHost.createTrip(user, 1, 4);
        Fragment trip = AppHost.openTrip();
        // Turned on after the trip screen opens and before cancelling, so the fee charge is the
        // one that gets paid.
        Stripe.setPaysForTests(true);

        cancelTrip(trip);
        // follow returns the activity started from the trip's activity; after a paid fee that is
        // MainDrawerActivity.
        assertEquals(MainDrawerActivity.class, AppHost.follow(trip.requireActivity()).getClass());
        assertEquals(1, serverTrip().getInt("payment_status"));
        // The card was charged 2, and the delta of 0 requires an exact match.
        assertEquals(2, serverTrip().getDouble("card_payment"), 0);
    }
}
