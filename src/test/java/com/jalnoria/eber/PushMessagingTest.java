/*
 * Checks how the push messaging service handles a renewed token. A signed-in session is brought up
 * to the home screen, the service is created directly, and onNewToken is called on it. The test
 * then checks the token kept in CountrySettings and polls the server's debug state until the
 * user's record carries the same token.
 */
package com.jalnoria.eber;

import android.app.Activity;

import com.jalnoria.eber.models.responsemodels.UserDataResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.CountrySettings;

import static org.junit.Assert.assertEquals;

/** J53: the app's messaging service; its pushes are followed in the tests of the screens they reach. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {

    /** A token that Play services renews while a user is signed in is kept and sent to the server. */
    @Test
    public void renewedTokenReachesTheServerWhileSignedIn() throws Exception {
        AppHost.startServer();
        UserDataResponse user = AppHost.signIn("Push", "4125555301");
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        AppHost.follow(splash);

        // Creating the service runs onCreate; onNewToken is then called the way the messaging
        // library would call it.
        Robolectric.buildService(PushMessagingService.class).create().get().onNewToken("renewed-token");
        assertEquals("renewed-token", CountrySettings.getInstance(RuntimeEnvironment.getApplication()).getDeviceToken());
        // The server update is not immediate, so its record is polled.
        AppHost.idleUntil(() -> "renewed-token".equals(serverDeviceToken(user.getUserData().getUserId())));
    }

    /** The device token the stand-in backend holds for the user. */
    static String serverDeviceToken(String userId) {
        try {
            // Scans the users in the debug state by id and returns null if none matches. JSON
            // failures are rethrown unchecked so the method can be used inside an idleUntil
            // lambda.
            JSONArray users = new JSONObject(AppHost.get("__state")).getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).getString("_id").equals(userId)) {
                    return users.getJSONObject(i).getString("device_token");
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
