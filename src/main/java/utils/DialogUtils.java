/*
 * Stateless helpers except for one static progress dialog shared by show and hide. Error codes map
 * to string resources by name, and the other methods turn numbers, dates, units and drawables into
 * display text or bitmaps. The dialog and toast methods run on the caller's thread, so they must
 * be called from the main thread.
 */
package utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.flety.rider.R;

import java.text.DecimalFormat;
import java.time.DayOfWeek;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for the screens: the one progress dialog, toasts and server error messages, and
 * a few text, unit and bitmap conversions.
 */
public class DialogUtils {

    /**
     * Holds the dialog between show and hide, and with it the context it was built from, until
     * hide clears it.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows a progress dialog with the message, replacing the one already showing. There is only
     * one at a time, so hideProgressDialog needs no argument.
     */
    public static void showProgressDialog(Context context, String message, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        // Dismissing first keeps an earlier dialog from staying on screen with no reference left
        // to close it.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // Outside touches never close it; the back key does only when cancelable is true, and then
        // calls cancelListener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        // A dialog already gone, e.g. cancelled by the user, is not dismissed again, but the field
        // is cleared either way.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message for a server error code: the string resource error_code_<code>, or
     * something_went_wrong when there is no message for that code.
     */
    public static void showErrorToast(int code, Context context) {
        // getIdentifier looks the name up at run time and returns 0 when there is none; code 401
        // looks for error_code_401.
        int messageId = context.getResources().getIdentifier("error_code_" + code, "string",
                context.getPackageName());
        if (messageId == 0) {
            messageId = R.string.something_went_wrong;
        }
        showToast(context.getString(messageId), context);
    }

    /**
     * Puts a multi-line address ("Street,\nCity,\nCountry") on one line. Null gives "".
     */
    public static String formatAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        // Each line break with the spaces around it becomes one space, so "Street,\n City" gives
        // "Street, City"; trim drops spaces at the ends.
        return address.replaceAll("\\s*\\n\\s*", " ").trim();
    }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is drawn at its intrinsic size
     * (at least 1 by 1 pixel) into a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable with no bitmap falls through to drawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as plain colours, report -1, which max raises to 1, so
        // createBitmap gets a valid size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints into its bounds, which start empty, so without this the bitmap could
        // stay blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The same for a drawable resource, vector drawables included.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        return drawableToBitmap(AppCompatResources.getDrawable(context, drawableId));
    }

    /**
     * Distance unit label: unit 0 is miles, any other value kilometres.
     */
    public static String getDistanceUnit(Context context, int unit) {
        // Example: unit 1 or 2 both give the kilometre label.
        return context.getString(unit == 0 ? R.string.text_unit_mile : R.string.text_unit_km);
    }

    /**
     * Capacity unit label: 0 persons, 1 litres, 2 cubic metres; any other value gives "".
     */
    public static String getUnitText(Context context, int unit) {
        switch (unit) {
            case 0:
                return context.getString(R.string.text_person);
            case 1:
                return context.getString(R.string.text_unit_ltr);
            case 2:
                return context.getString(R.string.text_unit_m3);
            default:
                return "";
        }
    }

    /**
     * " / " and the distance with its unit, added after the minimum fare, e.g. " / 2.5 km".
     */
    public static String formatDistance(Context context, double distance, String unit) {
        // "0.##" keeps up to two decimals and drops trailing zeros: 2.5 gives "2.5", 3.0 gives
        // "3", 2.456 gives "2.46". The context is not used.
        return " / " + new DecimalFormat("0.##").format(distance) + " " + unit;
    }

    /**
     * Name of the day of the week numbered 1 (Monday) to 7 (Sunday), as SimpleDateFormat "u"
     * gives it.
     */
    public static String getDayName(int day, Context context) {
        // DayOfWeek.of throws DateTimeException outside 1 to 7; the name is in the device
        // language, e.g. Monday in English.
        return DayOfWeek.of(day).getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    /**
     * Name of the month numbered 1 (January) to 12, as SimpleDateFormat "MM" gives it.
     */
    public static String getMonthName(int month, Context context) {
        // Month.of likewise throws for values outside 1 to 12.
        return Month.of(month).getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    /**
     * The number with its English ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 12th, 13th, 21st...
     */
    public static String formatDayOfMonth(int day, Context context) {
        String suffix;
        // 11 to 13 are tested first, modulo 100, so 111 gives 111th and 112 gives 112th, not 111st
        // or 112nd.
        if (day % 100 >= 11 && day % 100 <= 13) {
            suffix = "th";
        } else if (day % 10 == 1) {
            suffix = "st";
        } else if (day % 10 == 2) {
            suffix = "nd";
        } else if (day % 10 == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        return day + suffix;
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callNumber(Activity activity, String phoneNumber) {
        // ACTION_DIAL needs no call permission, unlike ACTION_CALL.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    /**
     * True when the number has only digits and its length is from minLength to maxLength.
     */
    public static boolean isValidPhoneNumber(String phoneNumber, int minLength, int maxLength) {
        // An empty string counts as digits-only, so it passes whenever minLength is 0.
        return TextUtils.isDigitsOnly(phoneNumber) && phoneNumber.length() >= minLength
                && phoneNumber.length() <= maxLength;
    }

    public static String getTimeZone() {
        // The device zone's ID, e.g. Europe/Paris, rather than an offset.
        return TimeZone.getDefault().getID();
    }

    public static Spanned fromHtml(String html) {
        // The two-argument fromHtml exists only from API 24; legacy mode separates block elements
        // such as paragraphs with blank lines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Camera pictures are shared through a FileProvider from Android 7 (API 24) on, where file
     * Uris are refused.
     */
    public static boolean supportsFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
