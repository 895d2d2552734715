/*
 * Robolectric tests that drive the rider app's drawer screens against a server that AppHost starts
 * before each test: favourite drivers, referral credit and sharing, the settings screen's sounds,
 * language and emergency contacts, contact us, document upload during registration, and the
 * promotion button. Most tests sign a user in, walk through splash, home and drawer with
 * fromDrawer, then tap views. They then either wait with AppHost.idleUntil for the screen or the
 * server state to change, or read the intents that the activity started. Server state is read back
 * as JSON from its state endpoint through user and contactsOnServer. The Contacts map is static
 * and keeps growing across tests, and tests that change the language store English again in a
 * finally block.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.CountrySettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16: favourite drivers, referral, settings (sounds, language, emergency contacts), contact us, documents, promotion. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Runs before every test, so each test can sign in and post requests without starting the
     * server itself.
     */
    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** Signs in, starts the app and opens the drawer row's screen. */
    private static Activity fromDrawer(String name, String phone, int row) throws Exception {
        // Follows the same path a user does: sign-in stores the session, the splash screen plays
        // its video, home opens, and tapping the drawer row starts the target activity, which
        // follow returns. Rows are positions in the drawer list, such as 1 for settings and 7 for
        // favourite drivers, so reordering the drawer breaks these tests.
        AppHost.signIn(name, phone);
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        MainDrawerActivity home = (MainDrawerActivity) AppHost.follow(splash);
        home.openDrawer();
        AppHost.tapRow(home.findViewById(R.id.listViewDrawer), row);
        return AppHost.follow(home);
    }

    /** J45: a driver found by name is added to the favourites and removed again. */
    @Test
    public void favouriteDriverAddedAndRemoved() throws Exception {
        Activity favourites = fromDrawer("Favourite", "4125551601", 7);
        RecyclerView list = favourites.findViewById(R.id.rcvFavouriteDriver);
        // An empty favourites list shows the no-favourite text, and the test waits for it before
        // adding anything.
        AppHost.idleUntil(() -> favourites.findViewById(R.id.tvNoFavourite).getVisibility() == View.VISIBLE);

        favourites.findViewById(R.id.btnAddDriver).performClick();
        // The add screen is started for a result, and the request is kept so that its result can
        // be handed back to the favourites screen later.
        ShadowActivity.IntentForResult request = shadowOf(favourites).peekNextStartedActivityForResult();
        Activity add = AppHost.follow(favourites);
        ((EditText) add.findViewById(R.id.etSearchDriver)).setText("rojas");
        add.findViewById(R.id.btnSearchDriver).performClick();
        RecyclerView found = add.findViewById(R.id.rcvFavouriteDriver);
        // Search results arrive from the server, so the wait lasts until at least one row is
        // listed.
        AppHost.idleUntil(() -> found.getAdapter().getItemCount() > 0);
        String driver = text(row(found, 0), R.id.tvDriverName);
        assertEquals("Ana Rojas", driver);
        int results = found.getAdapter().getItemCount();
        row(found, 0).findViewById(R.id.ivAction).performClick();
        // Adding a driver removes that row from the search results, so the count drops by exactly
        // one, for example from 1 to 0.
        AppHost.idleUntil(() -> found.getAdapter().getItemCount() == results - 1);
        add.onBackPressed();
        // Back sets the add screen's result, and Robolectric does not route it, so it is delivered
        // by hand to the favourites screen, whose list must then hold the one added driver.
        shadowOf(favourites).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(driver, text(row(list, 0), R.id.tvDriverName));
        // Removing the only favourite empties the list and brings the no-favourite text back.
        row(list, 0).findViewById(R.id.ivAction).performClick();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tvNoFavourite).getVisibility());
    }

    /** J46: the credit earned by a referred sign-up shows with the user's code, which can be shared. */
    @Test
    public void referralCreditShows() throws Exception {
        AppHost.signIn("Referrer", "4125551602");
        // The referral code is read from the signed-in user's saved settings, and a second user
        // then registers with it directly through the server API.
        String code = CountrySettings.getInstance(RuntimeEnvironment.getApplication()).getReferralCode();
        AppHost.post("userregister", "{\"first_name\":\"Invited\",\"last_name\":\"Test\",\"phone\":\"4125551603\","
                + "\"country_phone_code\":\"+58\",\"password\":\"secret1\",\"login_by\":\"manual\","
                + "\"referral_code\":\"" + code + "\"}");
        // The referrer signs in again before the drawer opens, so the referral screen shows the
        // credit earned by that registration.
        Activity referral = fromDrawer("Referrer", "4125551602", 9);
        assertEquals(code, text(referral.getWindow().getDecorView(), R.id.tvUserReferralCode));
        TextView credit = referral.findViewById(R.id.tvUserReferralCradit);
        // The credit is filled in after the screen opens, so the test waits for its text instead
        // of reading it at once.
        AppHost.idleUntil(() -> credit.getText().toString().startsWith("2.0"));

        referral.findViewById(R.id.btnShareReferralCode).performClick();
        // Sharing goes through a chooser, whose wrapped intent carries the share text ending in a
        // space and the code.
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + code));
    }

    /** The referral entry screen: the phone's back key leaves it. */
    @Test
    public void referralEntryLeftByBack() throws Exception {
        AppHost.signIn("Entry", "4125551610");
        // The activity is built directly, without the drawer, because only its own back handling
        // is checked.
        Activity entry = Robolectric.buildActivity(ReferralEnterActivity.class).setup().get();
        // Both the press and the release are sent, as a real key would send them, so the screen
        // sees a complete back key whichever event it handles.
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(entry.isFinishing());
    }

    /** J47: the sound switches (hidden from API 26, where channels decide) write their settings at once. */
    @Test
    public void soundSwitchesWriteSettings() throws Exception {
        Activity settings = fromDrawer("Sounds", "4125551604", 1);
        CountrySettings prefs = CountrySettings.getInstance(settings);
        // The notification row is hidden on this API level, yet the switches inside it are still
        // in the layout and can be clicked.
        assertEquals(View.GONE, settings.findViewById(R.id.llNotification).getVisibility());
        assertEquals(((BaseActivity) settings).getAppVersion(), text(settings.getWindow().getDecorView(), R.id.tvVersion));
        // Trip status sound starts on, and each click toggles a switch whose preference must
        // change at once, with no save step.
        assertTrue(prefs.isTripStatusSound());
        settings.findViewById(R.id.switchTripStatusSound).performClick();
        settings.findViewById(R.id.switchDriverArrivedSound).performClick();
        settings.findViewById(R.id.switchPushNotificationSound).performClick();
        assertFalse(prefs.isTripStatusSound());
        assertFalse(prefs.isDriverArrivedSound());
        assertFalse(prefs.isPushSound());
    }

    /** J48: a new language is saved and the app starts again in it. */
    @Test
    public void languageChangeRestartsTheApp() throws Exception {
        Activity settings = fromDrawer("Language", "4125551605", 1);
        assertEquals("English", text(settings.getWindow().getDecorView(), R.id.tvLanguage));
        settings.findViewById(R.id.llLanguage).performClick();
        // The language list is shown in a dialog, so it is found through the dialog that holds it.
        ListView languages = shownDialog(R.id.lvLanguage).findViewById(R.id.lvLanguage);
        // populateItems makes the ListView create its child rows, so getChildAt returns a row to
        // click.
        shadowOf(languages).populateItems();
        try {
            // Row 1 is the Spanish entry: choosing it stores the code "es", finishes settings and
            // restarts the app from the splash screen with a Spanish locale.
            languages.performItemClick(languages.getChildAt(1), 1, 1);
            assertEquals("es", CountrySettings.getInstance(settings).getLanguageCode());
            assertTrue(settings.isFinishing());
            Activity restarted = AppHost.follow(settings);
            assertEquals(SplashScreenActivity.class, restarted.getClass());
            assertEquals("es", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            // English is stored again even when an assertion fails, so the language choice does
            // not carry into other tests.
            CountrySettings.getInstance(settings).setLanguageCode("en");
        }
    }

    /** J49: contacts picked from the phone's list are added, one's sharing changed, one deleted; a sixth is refused. */
    @Test
    public void emergencyContacts() throws Exception {
        // Granting the permission up front lets the add button go straight to the contact picker
        // instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The app's query for a picked contact's URI is answered by the Contacts provider below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity settings = fromDrawer("Contacts", "4125551606", 1);
        RecyclerView list = settings.findViewById(R.id.rcvEmergencyContact);
        pick(settings, "Ana Diaz", "0414-555 0101");
        pick(settings, "Pedro Silva", "0414-555 0102");
        // The picked number is shown with its dash and space removed.
        assertEquals("04145550101", text(row(list, 0), R.id.tvContactNumber));

        row(list, 0).findViewById(R.id.switchShareDetails).performClick();
        // The sharing switch change is sent to the server, and the wait ends when the server's
        // first contact reports 0 for is_always_share_ride_detail.
        AppHost.idleUntil(() -> contactsOnServer("4125551606").optJSONObject(0).optInt("is_always_share_ride_detail") == 0);
        row(list, 1).findViewById(R.id.ivDeleteContact).performClick();
        // Deleting the second row leaves one contact, both on screen and on the server.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, contactsOnServer("4125551606").length());

        // Four more contacts bring the total to five: the one left after the delete, plus one for
        // each i from 3 to 6.
        for (int i = 3; i <= 6; i++) pick(settings, "Friend " + i, "041455501" + i);
        settings.findViewById(R.id.btnAddContact).performClick();
        ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
        // A sixth add must not open the picker: either nothing is started or the started intent is
        // not a pick, and a toast gives the limit.
        assertTrue(next == null || !Intent.ACTION_PICK.equals(next.intent.getAction()));
        assertEquals(settings.getString(R.string.msg_add_max_5_contact), ShadowToast.getTextOfLatestToast());
    }

    /** J49 offline: sharing, deleting, adding and loading emergency contacts each end their progress and say so. */
    @Test
    public void emergencyContactsOffline() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity settings = fromDrawer("Offline", "4125551611", 1);
        RecyclerView list = settings.findViewById(R.id.rcvEmergencyContact);
        // One contact is added while online, so the row actions have a row to act on.
        pick(settings, "Ana Diaz", "0414-555 0101");
        // From here every request fails, and the finally block turns the network back on so no
        // later test runs offline.
        AppHost.offline(true);
        try {
            failsOffline(() -> row(list, 0).findViewById(R.id.switchShareDetails).performClick());
            failsOffline(() -> row(list, 0).findViewById(R.id.ivDeleteContact).performClick());
            // choose is used instead of pick because no row is added when the server call fails,
            // so pick's wait would never end.
            failsOffline(() -> choose(settings, "Pedro Silva", "0414-555 0102"));
            // Building a new settings screen starts the contact load, which covers the loading
            // path.
            failsOffline(() -> Robolectric.buildActivity(SettingActivity.class).setup());
        } finally {
            AppHost.offline(false);
        }
    }

    /**
     * Runs one action that starts a server call and checks the failure path: the latest dialog
     * must be a progress dialog, it must close, and the generic error toast must follow. The toast
     * is reset first, so a toast left by an earlier step cannot pass the check.
     */
    private static void failsOffline(Runnable action) {
        ShadowToast.reset();
        action.run();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        AppHost.idleUntil(() -> !progress.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong),
                ShadowToast.getTextOfLatestToast());
    }

    /** J50: contact us shows the admin's e-mail and phone; they open a mail app (or say there is none) and the dialer. */
    @Test
    public void contactUsShowsAdmin() throws Exception {
        Activity contact = fromDrawer("Support", "4125551607", 6);
        assertEquals("support@rider.example", text(contact.getWindow().getDecorView(), R.id.etAdminEmail));
        assertEquals("+15550100123", text(contact.getWindow().getDecorView(), R.id.etAdminPhoneNo));
        // Tapping the phone starts an intent whose data is a tel: URI of the shown number, and
        // tapping the e-mail starts one with a mailto: URI.
        contact.findViewById(R.id.etAdminPhoneNo).performClick();
        assertEquals(Uri.parse("tel:+15550100123"), shadowOf(contact).getNextStartedActivity().getData());
        contact.findViewById(R.id.etAdminEmail).performClick();
        assertEquals(Uri.parse("mailto:support@rider.example"), shadowOf(contact).getNextStartedActivity().getData());
        // From here Robolectric throws when no activity can handle a started intent, and with no
        // mail app installed the e-mail tap now takes the no-mail-app path and shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contact.findViewById(R.id.etAdminEmail).performClick();
        assertEquals(contact.getString(R.string.text_no_email_app), ShadowToast.getTextOfLatestToast());
    }

    /**
     * J51: a new user in the United States, which asks for documents, reaches the documents screen after
     * registering; once the required one is uploaded with its photo, expiry date and id number, home.
     */
    @Test
    public void documentUploaded() throws Exception {
        // A new user is registered instead of signed in, so the flow runs through country choice,
        // registration and OTP before documents.
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        Activity main = AppHost.follow(splash);
        main.findViewById(R.id.tvCountryCode).performClick();
        // Row 3 of the country dialog is the United States, which asks for documents.
        AppHost.tapRow(shownDialog(R.id.rcvCountryCode).findViewById(R.id.rcvCountryCode), 3);
        ((EditText) main.findViewById(R.id.etContactNumber)).setText("3055551608");
        main.findViewById(R.id.btnContinue).performClick();
        Activity register = AppHost.follow(main);
        register.findViewById(R.id.cbTerms).performClick();
        ((EditText) register.findViewById(R.id.etFirstName)).setText("Document");
        ((EditText) register.findViewById(R.id.etRegisterPassword)).setText("secret1");
        register.findViewById(R.id.btnRegister).performClick();
        Activity otp = AppHost.follow(register);
        ((EditText) otp.findViewById(R.id.etSmsOtp)).setText(new JSONObject(AppHost.get("__state"))
                .getJSONObject("otps").getJSONObject("13055551608").getString("otp_for_sms"));
        // The code typed above is read from the server's state, where OTPs are keyed by the
        // country phone code followed by the number.
        otp.findViewById(R.id.btnVerify).performClick();
        // The OTP screen's result is handed back to the registration screen by hand, and that
        // screen then opens the documents screen.
        shadowOf(register).receiveResult(otp.getIntent(), shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        Activity documents = AppHost.follow(register);
        assertEquals(DocumentActivity.class, documents.getClass());
        RecyclerView list = documents.findViewById(R.id.rcvDocument);
        // Two documents are listed: the first has its option label hidden and the second has it
        // shown, and only the first is uploaded here.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Identity document", text(row(list, 0), R.id.tvDocumentTittle));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvOption).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvOption).getVisibility());
        // Tapping the row opens the upload dialog, which is found by its submit button.
        AppHost.tapRow(list, 0);
        Dialog upload = shownDialog(R.id.btnDocumentSubmit);

        upload.findViewById(R.id.ivUploadImage).performClick();
        // The image button asks for content through an activity started for a result.
        ShadowActivity.IntentForResult picker = shadowOf(documents).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A small file is written to the cache so that the faked result can point at a real file
        // URI.
        File photo = new File(documents.getCacheDir(), "id-card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        shadowOf(documents).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        upload.findViewById(R.id.tvDocumentExpireDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Next year is used so the expiry date lies in the future on whatever day the test runs,
        // for example 30 June of the following year.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        date.updateDate(year, Calendar.JUNE, 30);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date dialog's callback reach the upload dialog before
        // the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) upload.findViewById(R.id.etDocumentNumber)).setText("V-12345678");
        upload.findViewById(R.id.btnDocumentSubmit).performClick();

        // The dialog closes once the upload finishes, and the app then moves on to home.
        AppHost.idleUntil(() -> !upload.isShowing());
        assertEquals(MainDrawerActivity.class, AppHost.follow(documents).getClass());
        JSONObject document = user("3055551608").getJSONArray("documents").getJSONObject(0);
        assertEquals(1, document.getInt("is_uploaded"));
        assertEquals("V-12345678", document.getString("unique_code"));
        // Only the date prefix is compared, because the stored value may hold more after the day.
        assertTrue(document.getString("expired_date").startsWith(year + "-06-30"));
        // The server keeps the uploaded picture under an uploads/ path.
        assertTrue(document.getString("document_picture").startsWith("uploads/"));
    }

    /** J52: the promotion's button opens the partner app when installed, else its store page. */
    @Test
    public void promotionOpensAppOrStore() throws Exception {
        AppHost.signIn("Promotion", "4125551609");
        // Built directly with a signed-in user, because the drawer is not needed here.
        Activity promotion = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        // With the partner app not installed, the button opens a market URI whose id parameter
        // names the partner's package.
        promotion.findViewById(R.id.btnGetApp).performClick();
        Intent store = shadowOf(promotion).getNextStartedActivity();
        assertEquals("market", store.getData().getScheme());
        String partner = store.getData().getQueryParameter("id");
        assertFalse(partner.isEmpty());

        // Registering a launcher activity for that package makes the package manager report the
        // app as installed, so the next click launches it instead of the store.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(partner);
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = partner;
        app.activityInfo.name = partner + ".Main";
        shadowOf(promotion.getPackageManager()).addResolveInfoForIntent(launcher, app);
        promotion.findViewById(R.id.btnGetApp).performClick();
        Intent opened = shadowOf(promotion).getNextStartedActivity();
        assertEquals(partner, opened.getComponent().getPackageName());
    }

    // ---------------------------------------------------------------- helpers

    /** The phone's contact list as the system's contacts provider would answer a picked contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Picked people, keyed by the id that choose appends to the contacts URI. The map is
         * static, so ids keep counting up across tests.
         */
        static final Map<String, String[]> PEOPLE = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: every query gets one row with the name,
            // a has-phone flag of "1" and the number, whatever columns the caller asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The id is the URI's last segment, and it must already be in PEOPLE, as choose
            // ensures.
            String[] person = PEOPLE.get(uri.getLastPathSegment());
            cursor.addRow(new Object[]{person[0], "1", person[1]});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a single phone item.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: nothing is stored and no rows change.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps "add contact" and picks the person in the phone's contacts picker. */
    private static void pick(Activity settings, String name, String phone) {
        RecyclerView.Adapter<?> contacts = ((RecyclerView) settings.findViewById(R.id.rcvEmergencyContact)).getAdapter();
        // Counts the rows before choosing, then waits for exactly one more, which covers the
        // server round trip that adds the contact.
        int before = contacts.getItemCount();
        choose(settings, name, phone);
        AppHost.idleUntil(() -> contacts.getItemCount() == before + 1);
    }

    /** Taps "add contact" and chooses the person in the phone's contacts picker. */
    private static void choose(Activity settings, String name, String phone) {
        settings.findViewById(R.id.btnAddContact).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The new id is the map's size plus one, for example "3" after two picks. Keys are only
        // ever added, so it never clashes with an earlier one.
        String id = String.valueOf(Contacts.PEOPLE.size() + 1);
        Contacts.PEOPLE.put(id, new String[]{name, phone});
        // The picker's result is faked as a contacts URI ending in that id, which the app then
        // queries through the Contacts provider.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
    }

    /** The user's record on the stand-in backend. */
    private static JSONObject user(String phone) throws Exception {
        // Reads the whole server state and scans its users for the phone, and a missing user fails
        // the test with an AssertionError.
        JSONArray users = new JSONObject(AppHost.get("__state")).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("phone").equals(phone)) return users.getJSONObject(i);
        }
        throw new AssertionError("no user " + phone);
    }

    private static JSONArray contactsOnServer(String phone) {
        // Checked exceptions are wrapped so the call fits inside the idleUntil conditions.
        try {
            return user(phone).getJSONArray("contacts");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The list's row view at the position, laid out as on a phone's screen. */
    private static View row(RecyclerView list, int position) {
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1080 by 1920 to create view holders. A position outside that area has no holder, and the
        // call then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        // Works for any TextView subclass, EditText included.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The dialog on screen that holds the view. */
    private static Dialog shownDialog(int viewId) {
        // A test may have shown several dialogs; only one that is still showing and holds the view
        // counts, and if none is found the test fails with an AssertionError.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        throw new AssertionError("no dialog shows " + viewId);
    }

    /** J48: after choosing Spanish the settings and home screens show Spanish texts; English again shows English. */
    @Test
    public void spanishShowsAndEnglishComesBack() throws Exception {
        Activity settings = fromDrawer("Idioma", "4125551610", 1);
        try {
            // Each entry holds the language row, then the settings title, the language label and a
            // home text expected in that language: Spanish first, then English.
            for (String[] language : new String[][]{{"1", "Ajustes", "Idioma", "Nuevo viaje"}, {"0", "Settings", "Language", "New trip"}}) {
                settings.findViewById(R.id.llLanguage).performClick();
                ListView languages = shownDialog(R.id.lvLanguage).findViewById(R.id.lvLanguage);
                shadowOf(languages).populateItems();
                int row = Integer.parseInt(language[0]);
                languages.performItemClick(languages.getChildAt(row), row, row);
                // Choosing a language restarts the app, so splash, video and home are walked again
                // before settings is reopened.
                Activity splash = AppHost.follow(settings);
                AppHost.completeVideo(splash);
                MainDrawerActivity home = (MainDrawerActivity) AppHost.follow(splash);
                assertTrue(AppHost.visibleTexts(home.getWindow().getDecorView()).contains(language[3]));
                home.openDrawer();
                AppHost.tapRow(home.findViewById(R.id.listViewDrawer), 1);
                // settings now points at the new settings screen, so the next round and the
                // finally block act on the current activity.
                settings = AppHost.follow(home);
                List<String> texts = AppHost.visibleTexts(settings.getWindow().getDecorView());
                assertTrue(texts.toString(), texts.contains(language[1]) && texts.contains(language[2]));
            }
        } finally {
            CountrySettings.getInstance(settings).setLanguageCode("en");
        }
    }
}
