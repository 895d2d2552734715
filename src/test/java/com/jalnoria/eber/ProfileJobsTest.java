/*
 * Drives the profile screen end to end under Robolectric against a local server. Each test signs a
 * user in through AppHost, goes from the splash video to the home drawer, and opens the profile
 * from drawer row 0. The small static helpers then click, type and answer dialogs. Edits are
 * submitted with the toolbar icon and confirmed in a password dialog, and every dialog helper acts
 * on ShadowDialog's latest dialog, so each must be called only while its own dialog is topmost.
 * Results are checked in three places: toasts and field errors, the CountrySettings preferences,
 * and what the server later serves back.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import adapters2.CountryCodeAdapter;
import utils.CountrySettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: edit the profile and photo (J5), verify a changed phone (J5), delete the account (J6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    /**
     * Base URL of the server started for the current test; used only to download the saved profile
     * picture, whose path the preferences hold relative to it.
     */
    private String baseUrl;

    @Before
    public void server() throws Exception {
        // Runs before every test, so signIn and every request the app makes have a server to
        // reach.
        baseUrl = AppHost.startServer();
    }

    @Test
    public void editedNameAddressCityAndPhotoAreSavedAndShownAgain() throws Exception {
        AppHost.signIn("Gina", "4267002001");
        Activity home = startAtHome();
        Activity profile = openProfile(home);

        // The first toolbar-icon click comes before any field is typed and the second one submits;
        // with the first name emptied, the submit puts the enter-name message on that field as its
        // error, which error() reads back.
        click(profile, R.id.ivToolbarIcon);
        type(profile, R.id.etProfileFirstName, "");
        type(profile, R.id.etProfileAddress, "Av. Libertador 12");
        click(profile, R.id.ivToolbarIcon);
        assertEquals(string(R.string.msg_enter_name), error(profile, R.id.etProfileFirstName));
        type(profile, R.id.etProfileFirstName, "Gisela");
        pickCity(profile, "Maracaibo");

        // The photo: the gallery hands back a 60x40 picture, the cropper makes it square.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        // With camera and media permissions already granted, tapping the photo opens a chooser
        // dialog straight away; its gallery row starts an ACTION_PICK intent.
        click(profile, R.id.ivProfileImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(profile.getCacheDir(), "gallery.png");
        // The source is 60x40, so the 40x40 size asserted after saving shows the cropper squared
        // it on the shorter side.
        writePicture(picture, 60, 40, Color.RED);
        // Handing the file Uri back as the pick's result makes the profile start the crop screen,
        // which AppHost.follow then brings up.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = AppHost.follow(profile);
        // Robolectric does not pass results between activities, so the crop screen's result code
        // and intent are relayed to the profile by hand.
        shadowOf(profile).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ImageView photo = profile.findViewById(R.id.ivProfileImage);
        // isRedSquare is false for anything that is not a square red bitmap, so the wait holds
        // until the cropped picture is the one on screen.
        AppHost.idleUntil(() -> isRedSquare(photo.getDrawable()));

        click(profile, R.id.ivToolbarIcon);
        // A wrong password gives the error toast. Each toolbar click opens the password dialog
        // again, because the dialog is dismissed between attempts.
        assertToast(R.string.error_code_412, () -> confirmPassword("wrong12"));
        click(profile, R.id.ivToolbarIcon);
        assertToast(R.string.msg_enter_password, () -> confirmPassword(""));
        confirmPassword("secret1");
        // With the right password the update goes through and the profile screen finishes itself.
        AppHost.idleUntil(profile::isFinishing);

        // Reopened from the same home screen, so the fields must come from the saved profile, not
        // from the edited views.
        Activity again = openProfile(home);
        assertEquals("Gisela", text(again, R.id.etProfileFirstName));
        assertEquals("Av. Libertador 12", text(again, R.id.etProfileAddress));
        assertEquals("Maracaibo", text(again, R.id.etProfileCity));
        // The picture the server stored must itself be square: 40x40 from the 60x40 source.
        try (InputStream in = new URL(baseUrl + prefs().getPicture()).openStream()) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            assertEquals(40, saved.getWidth());
            assertEquals(40, saved.getHeight());
        }
        ImageView shown = again.findViewById(R.id.ivProfileImage);
        AppHost.idleUntil(() -> isRedSquare(shown.getDrawable()));
    }

    @Test
    public void cameraPhotoIsCroppedAndShown() throws Exception {
        AppHost.signIn("Jose", "4267002004");
        Activity profile = openProfile(startAtHome());

        click(profile, R.id.ivToolbarIcon);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        click(profile, R.id.ivProfileImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        Intent capture = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app supplies the Uri that the camera should write its shot to.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(profile.getCacheDir(), "shot.png");
        writePicture(shot, 30, 50, Color.RED);
        // Writes the 30x50 picture into the app's output Uri, as a camera app would; the cropper
        // must then square it.
        try (OutputStream out = profile.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(shot.toPath()));
        }
        // No data intent: a capture result is read from the output Uri, not from the returned
        // intent.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);
        Activity crop = AppHost.follow(profile);
        shadowOf(profile).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ImageView photo = profile.findViewById(R.id.ivProfileImage);
        AppHost.idleUntil(() -> isRedSquare(photo.getDrawable()));
    }

    @Test
    public void changedPhoneIsVerifiedWithTheOtpBeforeSaving() throws Exception {
        AppHost.signIn("Hugo", "4267002002");
        Activity profile = openProfile(startAtHome());

        click(profile, R.id.ivToolbarIcon);
        type(profile, R.id.etProfileAddress, "Calle 5");
        pickCity(profile, "Caracas");
        type(profile, R.id.etProfileContactNumber, "4267002012");
        // Submitting a changed number opens the SMS code dialog instead of going straight to the
        // password.
        click(profile, R.id.ivToolbarIcon);
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etSMSVerify) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etSMSVerify)).setText("000000");
        // A wrong code gives the wrong-OTP toast and leaves the dialog open for a second attempt.
        assertToast(R.string.msg_otp_wrong, () -> otp.findViewById(R.id.btnVerify).performClick());
        ((EditText) otp.findViewById(R.id.etSMSVerify)).setText(JsonParser.parseString(AppHost.get("__state"))
                .getAsJsonObject().getAsJsonObject("otps").getAsJsonObject("584267002012").get("otp_for_sms").getAsString());
        // The right code is read from the server's debug state for the new number; verifying it
        // then leads to the password dialog.
        otp.findViewById(R.id.btnVerify).performClick();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etCurrentPassword) != null);
        confirmPassword("secret1");
        AppHost.idleUntil(profile::isFinishing);
        // The new number is only stored locally after the OTP and the password have both passed.
        assertEquals("4267002012", prefs().getPhone());
    }

    @Test
    public void offlineCountryListCodeAndUpdateEndTheirProgress() throws Exception {
        AppHost.signIn("Karla", "4267002005");
        Activity home = startAtHome();
        // Offline before opening the profile, so the country list request fails; progressEnds
        // checks that its progress dialog still closes.
        AppHost.offline(true);
        AppHost.tapRow((RecyclerView) home.findViewById(R.id.listViewDrawer), 0);
        Activity first = AppHost.follow(home);
        progressEnds();
        first.finish();

        // Back online so the next profile screen can load the country list and its "+58" code; the
        // form is filled before the network is cut again.
        AppHost.offline(false);
        Activity profile = openProfile(home);
        click(profile, R.id.ivToolbarIcon);
        type(profile, R.id.etProfileAddress, "Calle 9");
        pickCity(profile, "Caracas");
        type(profile, R.id.etProfileContactNumber, "4267002015");
        AppHost.offline(true);
        try {
            // With a changed number, the submit's request fails offline, and its progress must
            // end.
            click(profile, R.id.ivToolbarIcon);
            progressEnds();
            // Restoring the original number skips the OTP step, so the submit goes through the
            // password dialog to the update request, which also fails offline.
            type(profile, R.id.etProfileContactNumber, "4267002005");
            click(profile, R.id.ivToolbarIcon);
            confirmPassword("secret1");
            progressEnds();
        } finally {
            // In a finally block so that a failed assertion does not leave the host offline for
            // the next test.
            AppHost.offline(false);
        }
    }

    @Test
    public void deniedCameraShowsItsReasonAndRetryAsksAgain() throws Exception {
        AppHost.signIn("Luis", "4267002006");
        Activity profile = openProfile(startAtHome());
        click(profile, R.id.ivToolbarIcon);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Camera denied with a rationale to show, so the denial must lead to the reason dialog
        // rather than to a silent stop.
        shadowOf(profile.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        click(profile, R.id.ivProfileImage);
        // Results follow the request's order, camera then media images (the order asserted below),
        // so only the camera is denied.
        answerPermissions(profile, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        // Nothing is started after the denial: neither the picker nor the camera.
        assertNull(shadowOf(profile).getNextStartedActivity());
        AppHost.dialogWith(string(R.string.msg_reason_for_camera_permission)).findViewById(R.id.btnEnable).performClick();
        // The reason dialog's enable button asks for both permissions again, in the same order as
        // the first request.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES), Arrays.asList(
                shadowOf(profile).getNextStartedActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
    }

    @Test
    public void deletedAccountReturnsToSignInAndCanNoLongerSignIn() throws Exception {
        AppHost.signIn("Ivan", "4267002003");
        Activity profile = openProfile(startAtHome());

        click(profile, R.id.tvDeleteAccount);
        // A wrong password after confirming the delete gives the error toast, and the account
        // stays.
        assertToast(R.string.error_code_412, () -> {
            confirmDelete();
            confirmPassword("wrong12");
        });
        click(profile, R.id.tvDeleteAccount);
        confirmDelete();
        confirmPassword("secret1");
        // A successful delete leaves the profile for the sign-in screen and clears the session
        // token, which may end up null or empty.
        Activity signIn = AppHost.follow(profile);
        assertEquals(MainActivity.class, signIn.getClass());
        assertTrue(prefs().getSessionToken() == null || prefs().getSessionToken().isEmpty());
        // The deleted number is now unknown to the server, so continuing with it leads to
        // registration.
        type(signIn, R.id.etContactNumber, "4267002003");
        click(signIn, R.id.btnContinue);
        assertEquals(RegisterActivity.class, AppHost.follow(signIn).getClass());
    }

    // ---------------------------------------------------------------- steps

    private static Activity startAtHome() throws Exception {
        // The splash video has to be completed before the app moves on to the home drawer.
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        Activity home = AppHost.follow(splash);
        assertEquals(MainDrawerActivity.class, home.getClass());
        return home;
    }

    /** Drawer row 0, then waits until the country list has answered (its cities fill the picker). */
    private static Activity openProfile(Activity home) throws Exception {
        AppHost.tapRow((RecyclerView) home.findViewById(R.id.listViewDrawer), 0);
        Activity profile = AppHost.follow(home);
        assertEquals(ProfileActivity.class, profile.getClass());
        // Waiting for the "+58" code keeps every test from touching the form before the country
        // data has arrived.
        AppHost.idleUntil(() -> "+58".equals(text(profile, R.id.tvProfileCountryCode)));
        return profile;
    }

    private static void pickCity(Activity profile, String city) {
        click(profile, R.id.etProfileCity);
        // The city field opens a dialog whose list uses CountryCodeAdapter. The row to tap is the
        // city's index in getCountries(), and a city that is not listed gives -1.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rcvCountryCode);
        AppHost.tapRow(list, ((CountryCodeAdapter) list.getAdapter()).getCountries().indexOf(city));
        assertEquals(city, text(profile, R.id.etProfileCity));
    }

    /** The request's progress dialog shows, and goes once the request has failed. */
    private static void progressEnds() {
        // Must be called right after the action that starts the request, while its progress dialog
        // is still the latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        AppHost.idleUntil(() -> !progress.isShowing());
    }

    /** The phone's permission screen answers the app's request with the given results. */
    private static void answerPermissions(Activity activity, int... results) {
        // Robolectric records a permission request as a started activity carrying the requested
        // names.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        // Builds the answer the system screen would send: the names copied from the request, and
        // the results in the same order.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // dispatchRequestPermissionsResult is a hidden Activity method. It is called by reflection
        // with the request code Robolectric recorded, so the activity's own
        // onRequestPermissionsResult runs.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, shadowOf(activity).getLastRequestedPermission().requestCode),
                ClassParameter.from(Intent.class, answer));
    }

    private static void confirmDelete() {
        // The label check makes sure the yes button clicked belongs to the delete confirmation and
        // not to some other dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.text_delete_account),
                ((TextView) confirm.findViewById(R.id.tvDialogLabel)).getText().toString());
        confirm.findViewById(R.id.btnYes).performClick();
    }

    private static void confirmPassword(String password) {
        // Fills in and confirms whichever dialog is latest, so the password dialog must already be
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCurrentPassword)).setText(password);
        dialog.findViewById(R.id.btnEnablePassword).performClick();
    }

    private static void assertToast(int message, Runnable action) {
        // Cleared first so that a toast from an earlier step cannot satisfy the wait below.
        ShadowToast.reset();
        action.run();
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(message), ShadowToast.getTextOfLatestToast());
    }

    private static void writePicture(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel stays exactly the requested colour; the quality
            // argument plays no part for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static boolean isRedSquare(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is tested, with red above 200 and green below 60, which leaves
        // room for scaling or blending. The square check is what rejects an uncropped 60x40
        // source.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return bitmap.getWidth() == bitmap.getHeight() && Color.red(pixel) > 200 && Color.green(pixel) < 60;
    }

    private static CountrySettings prefs() {
        // The app's shared preferences, read through the same singleton the app uses.
        return CountrySettings.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null when the field has no error set.
        return error == null ? null : error.toString();
    }
}
