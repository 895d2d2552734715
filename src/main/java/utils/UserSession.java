/*
 * An eager singleton. The settings field is package-private so StartupHelper in the same package
 * can set it. A missing store and a null or empty token both count as signed out.
 */
package utils;

import android.text.TextUtils;

/**
 * Tells whether a user is signed in: a session token is stored. StartupHelper.init gives it the
 * preference store.
 */
public class UserSession {

    private static final UserSession instance = new UserSession();
    CountrySettings settings;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return settings != null && !TextUtils.isEmpty(settings.getSessionToken());
    }
}
