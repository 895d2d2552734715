/*
 * init must run before UserSession.isLoggedIn is relied on. Until then the session has no settings
 * and reports signed out.
 */
package utils;

import android.content.Context;

/**
 * Start-up work done once when the app opens: the preference store is opened and handed to the
 * session check.
 */
public class StartupHelper {

    public static void init(Context context) {
        UserSession.getInstance().settings = CountrySettings.getInstance(context);
    }
}
