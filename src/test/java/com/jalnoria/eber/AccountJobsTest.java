/*
 * Robolectric tests that drive the account screens from the splash screen against the local test
 * server started by AppHost before each test. AppHost.follow returns the activity started by the
 * given one, and the server's "__state" and "__admin/settings" endpoints are used to read OTPs,
 * mail and users and to switch settings. Each test uses its own phone number, and tests that turn
 * on email verification turn it off again in finally so later tests start from the default.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.CountrySettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: sign in (J2), register with OTP (J3), reset a forgotten password (J4), log out (J7). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs before every test, so the server is up before any screen sends a request.
     */
    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void signInRefusesEmptyAndWrongPasswordThenReachesHome() throws Exception {
        // Creates the account through the API with the password "secret1" that register always
        // sends.
        register("Ana", "4267001001", "");
        Activity password = openPasswordScreen("4267001001");

        // Tapping with an empty field shows the field error without a sign-in request.
        click(password, R.id.btnLogin);
        assertEquals(string(R.string.msg_enter_password), error(password, R.id.etPassword));

        // A wrong password is refused by the server and shows the error_code_412 toast.
        assertSignInRefused(password, "wrong12");
        Activity home = signInWith(password, "secret1");
        assertEquals(MainDrawerActivity.class, home.getClass());
        // The shown name joins the first name with the last name "Test" that register always
        // sends.
        assertEquals("¡Hola Ana Test", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        // Sign-in sent the push token the device got from Play services, so the server's pushes reach it.
        String deviceToken = CountrySettings.getInstance(home).getDeviceToken();
        assertFalse(deviceToken.isEmpty());
        // The server holds the same token for this user id that the device stored.
        assertEquals(deviceToken, PushMessagingTest.serverDeviceToken(CountrySettings.getInstance(home).getUserId()));
    }

    @Test
    public void registerChecksTheOtpAndEndsSignedInAtHome() throws Exception {
        Activity main = startAtSignIn();
        // A number with no account leads to RegisterActivity instead of the password screen.
        type(main, R.id.etContactNumber, "4267001002");
        click(main, R.id.btnContinue);
        Activity register = AppHost.follow(main);
        assertEquals(RegisterActivity.class, register.getClass());

        ((TextView) register.findViewById(R.id.cbTerms)).performClick();
        type(register, R.id.etRegisterPassword, "secret2");
        clickEnabled(register, R.id.btnRegister);
        // Empty names are refused before any request is sent.
        assertEquals(string(R.string.msg_enter_name), error(register, R.id.etFirstName));

        type(register, R.id.etFirstName, "Bruno");
        type(register, R.id.etLastName, "Diaz");
        clickEnabled(register, R.id.btnRegister);
        Activity otp = AppHost.follow(register);
        assertEquals(OtpVerifyActivity.class, otp.getClass());
        // Any code other than the one the server issued gives msg_otp_wrong.
        type(otp, R.id.etSmsOtp, "000000");
        click(otp, R.id.btnVerify);
        assertEquals(string(R.string.msg_otp_wrong), error(otp, R.id.etSmsOtp));
        type(otp, R.id.etSmsOtp, smsOtp("4267001002"));
        click(otp, R.id.btnVerify);
        assertTrue(otp.isFinishing());
        // Robolectric does not deliver activity results on its own, so the OTP screen's result is
        // handed to the register screen here, and that screen then moves on to home.
        shadowOf(register).receiveResult(otp.getIntent(), shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());

        Activity home = AppHost.follow(register);
        assertEquals(MainDrawerActivity.class, home.getClass());
        assertFalse(prefs().getSessionToken().isEmpty());
        assertEquals("Bruno", prefs().getFirstName());
    }

    @Test
    public void resetBySmsSetsANewPasswordAndRefusesTheOld() throws Exception {
        register("Carla", "4267001003", "");
        Activity password = openPasswordScreen("4267001003");
        click(password, R.id.tvForgotPassword);
        Activity forgot = AppHost.follow(password);
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());
        // Without choosing email the reset goes by SMS and opens the OTP screen.
        click(forgot, R.id.btn_done);
        Activity otp = AppHost.follow(forgot);
        type(otp, R.id.etSmsOtp, smsOtp("4267001003"));
        click(otp, R.id.btnVerify);
        Activity newPassword = AppHost.follow(otp);
        assertEquals(NewPasswordActivity.class, newPassword.getClass());

        click(newPassword, R.id.btnUpdatePassword);
        assertEquals(string(R.string.msg_enter_password), error(newPassword, R.id.etNewPassword));
        type(newPassword, R.id.etNewPassword, "fresh77");
        // Passwords that differ put the error on the confirm field.
        type(newPassword, R.id.etConfirmPassword, "fresh78");
        click(newPassword, R.id.btnUpdatePassword);
        assertEquals(string(R.string.msg_incorrect_confirm_password), error(newPassword, R.id.etConfirmPassword));
        type(newPassword, R.id.etConfirmPassword, "fresh77");
        click(newPassword, R.id.btnUpdatePassword);
        // The screen finishes once the server accepts the new password.
        AppHost.idleUntil(newPassword::isFinishing);

        // The password screen opened earlier is still alive and is reused for both checks.
        assertSignInRefused(password, "secret1");
        assertEquals(MainDrawerActivity.class, signInWith(password, "fresh77").getClass());
    }

    @Test
    public void resetByEmailSendsANewPasswordAndRefusesTheOld() throws Exception {
        register("Dario", "4267001004", "dario@mail.example");
        // With email verification on, the forgot-password screen can reset by email.
        AppHost.post("__admin/settings", "{\"user_email_verification\":true}");
        try {
            Activity password = openPasswordScreen("4267001004");
            click(password, R.id.tvForgotPassword);
            Activity forgot = AppHost.follow(password);
            click(forgot, R.id.rbEmail);
            type(forgot, R.id.etUserEmail, "dario@");
            click(forgot, R.id.btn_done);
            assertEquals(string(R.string.msg_enter_valid_email), error(forgot, R.id.etUserEmail));

            type(forgot, R.id.etUserEmail, "dario@mail.example");
            ShadowToast.reset();
            click(forgot, R.id.btn_done);
            AppHost.idleUntil(forgot::isFinishing);
            // Takes the newest mail in the outbox. Its last word is the new password, so "... is
            // abc123" gives "abc123".
            String mail = state().getAsJsonArray("outbox").get(state().getAsJsonArray("outbox").size() - 1)
                    .getAsJsonObject().get("text").getAsString();
            String newPassword = mail.substring(mail.lastIndexOf(' ') + 1);

            assertSignInRefused(password, "secret1");
            assertEquals(MainDrawerActivity.class, signInWith(password, newPassword).getClass());
        } finally {
            AppHost.post("__admin/settings", "{\"user_email_verification\":false}");
        }
    }

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndOpensSignIn() throws Exception {
        // Signing in through AppHost stores a session, so the splash screen leads straight to
        // home.
        String userId = AppHost.signIn("Elena", "4267001005").getUserData().getUserId();
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        Activity home = AppHost.follow(splash);

        // The row at position 10 of the drawer must open the logout confirmation, which the next
        // check verifies by its label.
        AppHost.tapRow((RecyclerView) home.findViewById(R.id.listViewDrawer), 10);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.text_logout), ((TextView) confirm.findViewById(R.id.tvDialogLabel)).getText().toString());
        confirm.findViewById(R.id.btnYes).performClick();

        Activity signIn = AppHost.follow(home);
        assertEquals(MainActivity.class, signIn.getClass());
        // Both a null and an empty token count as logged out on the device.
        assertTrue(prefs().getSessionToken() == null || prefs().getSessionToken().isEmpty());
        // On the server only this user's token must be empty.
        for (com.google.gson.JsonElement u : state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("_id").getAsString().equals(userId)) {
                assertEquals("", u.getAsJsonObject().get("token").getAsString());
            }
        }
        // The account still exists, so its number leads to the password screen.
        type(signIn, R.id.etContactNumber, "4267001005");
        click(signIn, R.id.btnContinue);
        assertEquals(EnterPasswordActivity.class, AppHost.follow(signIn).getClass());
    }

    @Test
    public void offlineSignInAndResetsEndTheirProgress() throws Exception {
        register("Fabio", "4267001006", "fabio@mail.example");
        AppHost.post("__admin/settings", "{\"user_email_verification\":true}");
        try {
            Activity password = openPasswordScreen("4267001006");
            // Goes offline only after the password screen is open, so the screens were reached
            // online.
            AppHost.offline(true);
            type(password, R.id.etPassword, "secret1");
            // Sign-in failures are not checked for a toast, only for the progress dialog closing.
            failsOffline(password, R.id.btnLogin, null);
            click(password, R.id.tvForgotPassword);
            Activity forgot = AppHost.follow(password);
            click(forgot, R.id.rbEmail);
            type(forgot, R.id.etUserEmail, "fabio@mail.example");
            failsOffline(forgot, R.id.btn_done, R.string.something_went_wrong);
            // Switching to SMS must fail offline the same way as email.
            click(forgot, R.id.rbContactNo);
            failsOffline(forgot, R.id.btn_done, R.string.something_went_wrong);

            // Back online, the same screen finishes the SMS reset normally.
            AppHost.offline(false);
            click(forgot, R.id.btn_done);
            Activity otp = AppHost.follow(forgot);
            type(otp, R.id.etSmsOtp, smsOtp("4267001006"));
            click(otp, R.id.btnVerify);
            Activity newPassword = AppHost.follow(otp);
            type(newPassword, R.id.etNewPassword, "fresh77");
            type(newPassword, R.id.etConfirmPassword, "fresh77");
            // Offline again just before the new password is sent.
            AppHost.offline(true);
            failsOffline(newPassword, R.id.btnUpdatePassword, null);
        } finally {
            AppHost.offline(false);
            AppHost.post("__admin/settings", "{\"user_email_verification\":false}");
        }
    }

    // ---------------------------------------------------------------- steps

    /** Taps the button while offline: the request fails, its progress dialog goes and the message (if any) shows. */
    private static void failsOffline(Activity screen, int button, Integer message) {
        // Clears old toasts so the check below cannot read one left from an earlier step.
        ShadowToast.reset();
        click(screen, button);
        // The tap must open a ProgressDialog, and the helper waits until it is no longer showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        AppHost.idleUntil(() -> !progress.isShowing());
        if (message != null) assertEquals(string(message), ShadowToast.getTextOfLatestToast());
    }

    private static void register(String firstName, String phone, String email) throws Exception {
        // The JSON is built by joining strings, so names, phones and emails passed here must not
        // contain quotes. The code "+58" is why smsOtp prefixes "58".
        AppHost.post("userregister", "{\"first_name\":\"" + firstName + "\",\"last_name\":\"Test\",\"phone\":\""
                + phone + "\",\"email\":\"" + email + "\",\"country_phone_code\":\"+58\",\"password\":\"secret1\","
                + "\"login_by\":\"manual\"}");
    }

    private static Activity startAtSignIn() throws Exception {
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        Activity main = AppHost.follow(splash);
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    private static Activity openPasswordScreen(String phone) throws Exception {
        Activity main = startAtSignIn();
        type(main, R.id.etContactNumber, phone);
        click(main, R.id.btnContinue);
        Activity password = AppHost.follow(main);
        assertEquals(EnterPasswordActivity.class, password.getClass());
        return password;
    }

    private static void assertSignInRefused(Activity password, String text) {
        type(password, R.id.etPassword, text);
        ShadowToast.reset();
        click(password, R.id.btnLogin);
        // Waits for any toast and then requires it to be the error_code_412 text.
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(R.string.error_code_412), ShadowToast.getTextOfLatestToast());
    }

    private static Activity signInWith(Activity password, String text) throws Exception {
        type(password, R.id.etPassword, text);
        click(password, R.id.btnLogin);
        return AppHost.follow(password);
    }

    private static String smsOtp(String phone) throws Exception {
        // OTPs are keyed by country code without the plus followed by the phone: "4267001002"
        // gives "584267001002".
        return state().getAsJsonObject("otps").getAsJsonObject("58" + phone).get("otp_for_sms").getAsString();
    }

    private static JsonObject state() throws Exception {
        return JsonParser.parseString(AppHost.get("__state")).getAsJsonObject();
    }

    private static CountrySettings prefs() {
        return CountrySettings.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void clickEnabled(Activity activity, int id) {
        View button = activity.findViewById(id);
        assertTrue(shadowOf(button).checkedPerformClick());
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }
}
