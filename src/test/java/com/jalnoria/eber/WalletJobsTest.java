/*
 * Exercises the payments screen, the add-card screen, wallet history and the home screen's
 * wallet-reload flows under Robolectric against AppHost's local server. Most tests start with
 * home, which signs in a new user, adds cards directly on the server, launches the app and plays
 * past the splash video to reach the home activity. From there, payments opens drawer row 5 and
 * waits for the wallet amount to load. Results are checked on screen through toasts, list rows and
 * labels, and on the server by scanning the full state dump for the signed-in user. The shared
 * switches (Stripe's pay flag, offline mode and a running trip) are reset after every test so none
 * carries into the next.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;
import com.jalnoria.eber.models.datamodels.UserData;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.stripe.android.Stripe;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 15 (J39-J44): payments from the drawer (cards, wallet top-up by card, wallet switch,
 * wallet history), adding a card, and the wallet reload by Pago Movil and by agent from home.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Set by home, or directly by a test that does not go through home; auth and serverUser read
     * it, so it must be set before they are called.
     */
    private UserData user;
    /**
     * Only the test that creates a trip sets this; reset sends the trip to status 9 only when it
     * is non-null.
     */
    private String runningTrip;

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test talks to a running server.
        AppHost.startServer();
        // A new app process starts without a trip in memory.
        CurrentTrip.getInstance().clear();
    }

    @After
    public void reset() throws Exception {
        Stripe.setPaysForTests(false);
        AppHost.offline(false);
        // Moves a trip that a test left running to status 9 on the server, so it does not show up
        // in later tests.
        if (runningTrip != null) AppHost.post("__driver/advance", "{\"trip_id\":\"" + runningTrip + "\",\"status\":9}");
    }

    /** Signs in as a new user with the cards on the server (the first one is the default), then home. */
    private Activity home(String name, String phone, String... cards) throws Exception {
        user = AppHost.signIn(name, phone).getUserData();
        for (String card : cards) {
            // auth() returns a new JSONObject on each call, so the payment_method added here never
            // leaks into a later request.
            AppHost.post("addcard", auth().put("payment_method", card).toString());
        }
        Activity splash = AppHost.launch();
        // The splash waits for its video, so the video is completed before follow can reach the
        // activity the splash starts.
        AppHost.completeVideo(splash);
        return AppHost.follow(splash);
    }

    private JSONObject auth() throws Exception {
        return new JSONObject().put("user_id", user.getUserId()).put("token", user.getToken());
    }

    private JSONObject serverUser() throws Exception {
        // Reads the whole server state and returns the user whose _id matches the signed-in id; if
        // none matches, it throws AssertionError so the test fails with a plain message.
        JSONArray users = new JSONObject(AppHost.get("__state")).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("_id").equals(user.getUserId())) return users.getJSONObject(i);
        }
        throw new AssertionError("no user");
    }

    /** Payments, drawer row 5, with its cards loaded. */
    private static Activity payments(Activity home) throws Exception {
        // Row 5 of the drawer is the payments entry; the index follows the drawer's order.
        AppHost.tapRow(home.findViewById(R.id.listViewDrawer), 5);
        Activity payments = AppHost.follow(home);
        assertEquals(PaymentActivity.class, payments.getClass());
        // The wallet amount label stays empty until the screen's request returns, so non-empty
        // text marks the screen as loaded.
        AppHost.idleUntil(() -> text(payments, R.id.tvWalletAmount).length() > 0);
        return payments;
    }

    private static View row(RecyclerView list, int position) {
        // The list is scrolled, measured and laid out at a fixed 1080 by 1920 before the holder is
        // looked up; without a layout pass findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Runs pending main-thread work first, so a toast posted by the preceding click is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the wallet input, types the amount and submits it. */
    private static void topUp(Activity payments, String amount) {
        // The same view both opens the input and submits it: when llSubmitWalletAmount is hidden,
        // the first click only opens it and the second submits. This makes repeated calls, as in
        // topUpRefusals, work whether the input is open or not.
        if (payments.findViewById(R.id.llSubmitWalletAmount).getVisibility() != View.VISIBLE) {
            payments.findViewById(R.id.tvSubmitWalletAmount).performClick();
        }
        ((EditText) payments.findViewById(R.id.etWalletAmount)).setText(amount);
        payments.findViewById(R.id.tvSubmitWalletAmount).performClick();
    }

    // J39: the cards and the wallet are listed; a card is made the default and another deleted.
    @Test
    public void cardsListedSetDefaultAndDelete() throws Exception {
        Activity home = home("Cards", "4125551501", "pm_card_visa_4242", "pm_card_mc_5555");
        // Credits 15 to the wallet on the server before payments opens, so the screen shows 15.00
        // USD.
        AppHost.post("__admin/wallet", "{\"user_id\":\"" + user.getUserId() + "\",\"amount\":15}");
        Activity payments = payments(home);
        RecyclerView cards = payments.findViewById(R.id.card_recycler_view);
        AppHost.idleUntil(() -> cards.getAdapter().getItemCount() == 2);
        assertEquals("15.00 USD", text(payments, R.id.tvWalletAmount));
        assertEquals("****4242", ((TextView) row(cards, 0).findViewById(R.id.tvCardNo)).getText().toString());
        // The first card added is the default, marked by a visible ivSelected on its row.
        assertEquals(View.VISIBLE, row(cards, 0).findViewById(R.id.ivSelected).getVisibility());
        assertEquals("****5555", ((TextView) row(cards, 1).findViewById(R.id.tvCardNo)).getText().toString());

        // Tapping a card row makes it the default; the screen then moves the mark, and the server
        // sets is_default to 1 on the second stored card.
        row(cards, 1).findViewById(R.id.llCreditCard).performClick();
        AppHost.idleUntil(() -> row(cards, 1).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(cards, 0).findViewById(R.id.ivSelected).getVisibility());
        assertEquals(1, serverUser().getJSONArray("cards").getJSONObject(1).getInt("is_default"));

        row(cards, 0).findViewById(R.id.ivDelete).performClick();
        // A delete needs a confirm click on btnYes in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        AppHost.idleUntil(() -> cards.getAdapter().getItemCount() == 1);
        JSONArray left = serverUser().getJSONArray("cards");
        assertEquals(1, left.length());
        // The card left on the server is the second one, which has last_four 5555.
        assertEquals("5555", left.getJSONObject(0).getString("last_four"));
    }

    // J39 check: during a trip a card cannot be deleted.
    @Test
    public void deleteCardDuringTripRefused() throws Exception {
        user = AppHost.signIn("Ride", "4125551502").getUserData();
        AppHost.post("addcard", auth().put("payment_method", "pm_card_visa_4242").toString());
        // The trip is created directly on the server with the user's token, before the app is
        // launched.
        runningTrip = new JSONObject(AppHost.post("createtrip", auth().put("service_type_id", "city_mia_crane")
                .put("payment_mode", 1).put("latitude", 25.7617).put("longitude", -80.1918)
                .put("d_latitude", 25.7743).put("d_longitude", -80.1937).toString())).getString("trip_id");
        // The trip is advanced to status 2 before launch; home then shows llTrips, which is
        // awaited below.
        AppHost.post("__driver/advance", "{\"trip_id\":\"" + runningTrip + "\",\"status\":2}");
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        Activity home = AppHost.follow(splash);
        // The running-trips button on home opens the trip.
        View trips = home.findViewById(R.id.llTrips);
        AppHost.idleUntil(() -> trips.getVisibility() == View.VISIBLE);
        long now = android.os.SystemClock.uptimeMillis();
        // A raw down and up touch pair at (5, 5) is dispatched rather than performClick.
        trips.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        trips.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // Advances the main looper by 500 ms so that handling posted with a delay after the touch
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The trip is open once CurrentTrip holds a trip number, and only then is the delete below
        // refused.
        AppHost.idleUntil(() -> CurrentTrip.getInstance().getTripNumber() != null);
        Activity payments = payments(home);
        RecyclerView cards = payments.findViewById(R.id.card_recycler_view);
        AppHost.idleUntil(() -> cards.getAdapter().getItemCount() == 1);
        row(cards, 0).findViewById(R.id.ivDelete).performClick();
        // The refusal is a toast, and the server still holds the one card.
        assertEquals(payments.getString(R.string.error_delete_card), toast());
        assertEquals(1, serverUser().getJSONArray("cards").length());
    }

    // J40 + J42: a card top-up of 20 paid through the billing stand-in raises the wallet by 20,
    // and the history lists it with its detail.
    @Test
    public void walletTopUpAppearsInHistory() throws Exception {
        Activity home = home("Wallet", "4125551503", "pm_card_visa_4242");
        Activity payments = payments(home);
        assertEquals("0.00 USD", text(payments, R.id.tvWalletAmount));
        // Paying is turned on only here, so the charge for the top-up below succeeds.
        Stripe.setPaysForTests(true);
        topUp(payments, "20");
        // The wallet label is updated only after the server answers, so the test waits for the new
        // text.
        AppHost.idleUntil(() -> text(payments, R.id.tvWalletAmount).equals("20.00 USD"));
        assertEquals(20.0, serverUser().getDouble("wallet"), 0.001);

        payments.findViewById(R.id.btnWalletHistory).performClick();
        Activity history = AppHost.follow(payments);
        RecyclerView list = history.findViewById(R.id.rcvWalletData);
        // The user is new, so the history holds exactly this one entry.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View entry = row(list, 0);
        // Credits are shown with a leading plus sign and two decimals.
        assertEquals("+20.00 USD", ((TextView) entry.findViewById(R.id.tvTransactionAmount)).getText().toString());
        assertEquals(history.getString(R.string.text_wallet_status_added_by_card),
                ((TextView) entry.findViewById(R.id.tvTransactionState)).getText().toString());
        // Tapping a history row opens its detail activity.
        AppHost.tapRow(list, 0);
        Activity detail = AppHost.follow(history);
        assertEquals(WalletDetailActivity.class, detail.getClass());
        assertEquals("+20.00 USD", text(detail, R.id.tvAmount));
        // The total shows 20.00 USD, the same as the entry, because the wallet held 0 before the
        // top-up.
        assertEquals("20.00 USD", text(detail, R.id.tvTotalWalletAmount));
        assertEquals("Added by card", text(detail, R.id.tvDescription));
    }

    // J40 checks: an empty or 0 amount is refused, and an unpaid card payment adds nothing.
    @Test
    public void topUpRefusals() throws Exception {
        Activity home = home("Zero", "4125551504", "pm_card_visa_4242");
        Activity payments = payments(home);
        // An empty amount and a 0 amount are both refused before any request, each with
        // msg_plz_enter_valid.
        topUp(payments, "");
        assertEquals(payments.getString(R.string.msg_plz_enter_valid), toast());
        topUp(payments, "0");
        assertEquals(payments.getString(R.string.msg_plz_enter_valid), toast());
        // Paying is off, as reset left it, so the card charge is declined with error_payment_auth
        // and nothing is credited, either on screen or on the server.
        topUp(payments, "20");
        AppHost.idleUntil(() -> payments.getString(R.string.error_payment_auth).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.00 USD", text(payments, R.id.tvWalletAmount));
        assertEquals(0.0, serverUser().getDouble("wallet"), 0.001);
    }

    // J41: the wallet switch is stored on the server and shown on the next visit.
    @Test
    public void walletSwitchStored() throws Exception {
        Activity home = home("Switch", "4125551505");
        Activity payments = payments(home);
        SwitchCompat walletSwitch = payments.findViewById(R.id.switchWalletUsed);
        assertFalse(walletSwitch.isChecked());
        // The click sends the change; the test waits until the server has is_use_wallet set to 1.
        walletSwitch.performClick();
        AppHost.idleUntil(() -> {
            try {
                return serverUser().getInt("is_use_wallet") == 1;
            } catch (Exception e) {
                // serverUser throws checked exceptions, so they are rethrown unchecked to fit the
                // idleUntil lambda.
                throw new RuntimeException(e);
            }
        });
        // Finishing and reopening payments reloads the screen, so the switch state can only come
        // from the server.
        payments.finish();
        Activity again = payments(home);
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchWalletUsed)).isChecked());
    }

    /**
     * Unlike Runnable, Step may throw checked exceptions, so an action passed to failsOffline can
     * call server helpers.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** The action's request fails without network: the screen is released with a message. */
    private static void failsOffline(Step action) throws Exception {
        // The toast record is cleared first, so a toast from an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset();
        action.run();
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // The most recently shown dialog must no longer be showing once the failure message
        // appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // J39-J42 without network: a paid top-up whose credit cannot be sent, the wallet switch, a
    // default card, a delete, the history and a reload of the cards each end with a message.
    @Test
    public void failuresWithoutNetwork() throws Exception {
        Activity home = home("Offline", "4125551510", "pm_card_visa_4242", "pm_card_mc_5555");
        Activity payments = payments(home);
        // Paying is on, so the card part of the top-up goes through.
        Stripe.setPaysForTests(true);
        failsOffline(() -> {
            topUp(payments, "20");
            // Offline is set only after the submit click, so the failure the step waits for comes
            // from a request after that click.
            AppHost.offline(true);
        });
        SwitchCompat walletSwitch = payments.findViewById(R.id.switchWalletUsed);
        failsOffline(walletSwitch::performClick);
        // After the failed request the switch is back to unchecked.
        assertFalse(walletSwitch.isChecked());
        RecyclerView cards = payments.findViewById(R.id.card_recycler_view);
        // Making the second card the default fails without network.
        failsOffline(() -> row(cards, 1).findViewById(R.id.llCreditCard).performClick());
        failsOffline(() -> {
            row(cards, 0).findViewById(R.id.ivDelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        });
        // Both cards are still listed after the failed delete.
        assertEquals(2, cards.getAdapter().getItemCount());
        failsOffline(() -> {
            payments.findViewById(R.id.btnWalletHistory).performClick();
            // The history activity opens, and its load request is what fails.
            AppHost.follow(payments);
        });
        payments.findViewById(R.id.btnAddCard).performClick();
        // Delivers an OK result for the add-card activity started above straight to payments,
        // without running that activity; the request payments makes on that result is the one that
        // fails.
        failsOffline(() -> shadowOf(payments).receiveResult(shadowOf(payments).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null));
    }

    // J39/AddCardActivity: a card is added through the billing stand-in, declined until it pays.
    @Test
    public void addCardThroughBilling() throws Exception {
        Activity home = home("Add", "4125551506");
        Activity payments = payments(home);
        payments.findViewById(R.id.btnAddCard).performClick();
        Activity add = AppHost.follow(payments);
        assertEquals(AddCardActivity.class, add.getClass());
        add.findViewById(R.id.ivToolbarIcon).performClick();
        // Submitting with an empty cardholder name is refused first.
        assertEquals(add.getString(R.string.msg_please_enter_valid_name), toast());
        ((EditText) add.findViewById(R.id.etCardHolderName)).setText("Ana Holder");
        // The card widget's first three child EditTexts take the number, the expiry and the CVC,
        // in that order.
        android.view.ViewGroup widget = add.findViewById(R.id.stripeCard);
        ((EditText) widget.getChildAt(0)).setText("4242 4242 4242 4241");
        ((EditText) widget.getChildAt(1)).setText("12/40");
        ((EditText) widget.getChildAt(2)).setText("123");
        add.findViewById(R.id.ivToolbarIcon).performClick();
        // A number that fails the widget's validation is refused with msg_card_invalid.
        assertEquals(add.getString(R.string.msg_card_invalid), toast());
        ((EditText) widget.getChildAt(0)).setText("4242 4242 4242 4242");
        add.findViewById(R.id.ivToolbarIcon).performClick();
        // A valid card with paying off is declined with error_payment_auth, and no card is stored
        // on the server.
        AppHost.idleUntil(() -> add.getString(R.string.error_payment_auth).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverUser().getJSONArray("cards").length());
        // The typed cardholder name is the card's billing name, not the profile's name.
        assertEquals("Ana Holder", Stripe.lastBillingNameForTests());

        Stripe.setPaysForTests(true);
        // The same filled form is submitted again with paying on; the add screen then finishes
        // with RESULT_OK and the server holds one card.
        add.findViewById(R.id.ivToolbarIcon).performClick();
        AppHost.idleUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(1, serverUser().getJSONArray("cards").length());

        // A second card; the list shows each typed card's own last four, the server its brand.
        shadowOf(payments).receiveResult(shadowOf(payments).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        payments.findViewById(R.id.btnAddCard).performClick();
        Activity second = AppHost.follow(payments);
        ((EditText) second.findViewById(R.id.etCardHolderName)).setText("Add Test");
        android.view.ViewGroup fields = second.findViewById(R.id.stripeCard);
        ((EditText) fields.getChildAt(0)).setText("5555 5555 5555 4444");
        ((EditText) fields.getChildAt(1)).setText("12/40");
        ((EditText) fields.getChildAt(2)).setText("123");
        second.findViewById(R.id.ivToolbarIcon).performClick();
        AppHost.idleUntil(second::isFinishing);
        // The result of the second add is handed back as well; the list then loads both cards.
        shadowOf(payments).receiveResult(shadowOf(payments).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        RecyclerView cards = payments.findViewById(R.id.card_recycler_view);
        AppHost.idleUntil(() -> cards.getAdapter().getItemCount() == 2);
        assertEquals("****4242", ((TextView) row(cards, 0).findViewById(R.id.tvCardNo)).getText().toString());
        // Each row shows the last four digits of its own typed number.
        assertEquals("****4444", ((TextView) row(cards, 1).findViewById(R.id.tvCardNo)).getText().toString());
        JSONArray saved = serverUser().getJSONArray("cards");
        // The server stores a brand for each card in card_type.
        assertEquals("visa", saved.getJSONObject(0).getString("card_type"));
        assertEquals("mastercard", saved.getJSONObject(1).getString("card_type"));
    }

    /** Home "reload wallet", then Pago Movil with the amount, up to the details screen. */
    private static Activity pagoMovil(Activity home, String amount, String shown) throws Exception {
        // Opens the reload screen from home, chooses the reload option, and enters the amount in
        // its dialog.
        home.findViewById(R.id.btnReloadwallet).performClick();
        Activity reload = AppHost.follow(home);
        assertEquals(ReloadWalletActivity.class, reload.getClass());
        reload.findViewById(R.id.llWalletPagoMovil).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCashAmount)).setText(amount);
        dialog.findViewById(R.id.btnAccept).performClick();
        Activity pago = AppHost.follow(reload);
        // shown is the exact amount text expected on the screen that follows the dialog, as built
        // by details.
        assertEquals(shown, text(pago, R.id.tvWalletAmountPago));
        pago.findViewById(R.id.btnContinue).performClick();
        return AppHost.follow(pago);
    }

    // J43: the Pago Movil reload builds the message from bank, phone, date and reference.
    @Test
    public void pagoMovilBuildsMessage() throws Exception {
        Activity home = home("Pago", "4125551507");
        // Typing 1500.5 is shown with a dot for thousands and a comma for decimals, as 1.500,5.
        Activity details = pagoMovil(home, "1500.5", details(home, "1.500,5"));
        details.findViewById(R.id.tvBankName).performClick();
        RecyclerView banks = ShadowDialog.getLatestDialog().findViewById(R.id.rcvBankCode);
        // The bank is picked from row 0 of the dialog's list, and its name is read back from
        // tvBankName rather than hard-coded.
        AppHost.tapRow(banks, 0);
        String bank = text(details, R.id.tvBankName);
        ((Spinner) details.findViewById(R.id.spinnerPhNumberSufixList)).setSelection(2);
        ((EditText) details.findViewById(R.id.etContactNumber)).setText("1234567");
        ((EditText) details.findViewById(R.id.etReferenceNumber)).setText("9876");
        // The date field is filled in already, so its text is read to build the expected message.
        String date = text(details, R.id.etDate);
        details.findViewById(R.id.btnCheckPayment).performClick();
        // Check payment starts an ACTION_SEND intent that carries the message as EXTRA_TEXT.
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        // The message has four lines: label plus bank, then the phone label with the prefix picked
        // at spinner index 2 directly followed by the typed digits, then the date, then the
        // reference, each after a colon.
        assertEquals(details.getString(R.string.text_bank_name) + bank
                + "\n" + details.getString(R.string.text_phone_no_hint) + ":04141234567"
                + "\n" + details.getString(R.string.text_hint_payment_date) + ":" + date
                + "\n" + details.getString(R.string.text_reference_number) + ":9876", message);
    }

    private static String details(Activity a, String amount) {
        // For an amount of 1.500,5 this gives the text_amount label followed by " $.1.500,5.".
        return a.getString(R.string.text_amount) + " $." + amount + ".";
    }

    // J43 checks: the amount dialog refuses empty, zero and too small amounts; the details
    // screen refuses incomplete details.
    @Test
    public void pagoMovilRefusals() throws Exception {
        Activity home = home("Refuse", "4125551508");
        home.findViewById(R.id.btnReloadwallet).performClick();
        Activity reload = AppHost.follow(home);
        reload.findViewById(R.id.llWalletPagoMovil).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.etCashAmount);
        dialog.findViewById(R.id.btnAccept).performClick();
        // An empty amount gets msg_enter_reload_amount.
        assertEquals(reload.getString(R.string.msg_enter_reload_amount), toast());
        amount.setText("00");
        dialog.findViewById(R.id.btnAccept).performClick();
        // Both "00" and "." are refused as not valid amounts.
        assertEquals(reload.getString(R.string.msg_enter_valid_reload_amount), toast());
        amount.setText(".");
        dialog.findViewById(R.id.btnAccept).performClick();
        assertEquals(reload.getString(R.string.msg_enter_valid_reload_amount), toast());
        amount.setText("0.05");
        dialog.findViewById(R.id.btnAccept).performClick();
        // 0.05 is below the minimum of 0.1, and the dialog stays open so the amount can be
        // corrected.
        assertTrue(toast().startsWith("The amount must be at least 0.1"));
        assertTrue(dialog.isShowing());

        amount.setText("25");
        dialog.findViewById(R.id.btnAccept).performClick();
        Activity pago = AppHost.follow(reload);
        pago.findViewById(R.id.btnContinue).performClick();
        Activity details = AppHost.follow(pago);
        ((EditText) details.findViewById(R.id.etContactNumber)).setText("1234567");
        ((EditText) details.findViewById(R.id.etReferenceNumber)).setText("9876");
        details.findViewById(R.id.btnCheckPayment).performClick();
        // No bank was chosen, so the details are refused with msg_fill_all_detail and no share
        // intent is started.
        assertEquals(details.getString(R.string.msg_fill_all_detail), toast());
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    // J44: reload by transfer shows the bank details and contacts the agent; by card opens payments.
    @Test
    public void reloadByAgentOrCard() throws Exception {
        Activity home = home("Agent", "4125551509");
        home.findViewById(R.id.btnReloadwallet).performClick();
        Activity reload = AppHost.follow(home);
        reload.findViewById(R.id.llTransfer).performClick();
        Dialog agent = ShadowDialog.getLatestDialog();
        // The transfer option opens a dialog that shows the text_bnc string as its bank data.
        assertEquals(reload.getString(R.string.text_bnc), ((TextView) agent.findViewById(R.id.tvBankData)).getText().toString());
        agent.findViewById(R.id.btnContactAgent).performClick();
        // Contacting the agent closes the dialog and starts an ACTION_VIEW intent to a chat link.
        assertFalse(agent.isShowing());
        Intent chat = shadowOf(reload).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send/"));

        reload.findViewById(R.id.llCreditCard).performClick();
        Activity payments = AppHost.follow(reload);
        assertEquals(PaymentActivity.class, payments.getClass());
        // The card option opens the payments screen with is_click_inside_drawer set to true.
        assertTrue(payments.getIntent().getBooleanExtra("is_click_inside_drawer", false));
    }
}
