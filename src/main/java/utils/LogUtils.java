/*
 * Logs at error level. String.valueOf turns a null message into the text "null", so an exception
 * without a message still logs.
 */
package utils;

import android.util.Log;

/**
 * The app's logging entry point for caught exceptions.
 */
public class LogUtils {

    public static void logError(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
