/*
 * Receives server pushes and forwards each one to any listening screen through a local broadcast.
 * It always posts a system notification as well. Tapping that notification restarts the app at
 * MainDrawerActivity and carries the extraParam only when it names a trip. A refreshed token is
 * stored in CountrySettings first. Then, if a session token exists, it is sent to the server
 * together with the user id and session token.
 */
package com.jalnoria.eber;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flety.rider.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.api.ApiService;
import app.api.RequestUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.CountrySettings;
import utils.LogUtils;

/**
 * The app's end of the server's push messages. A push is a data message: "id" names the local
 * broadcast "eber.client.<id>" that the open screen waits for, "message" is the text to show and
 * "extraParam" the JSON the receivers and MainDrawerActivity read (the trip's trip_id, or the
 * corporate invitation). A new device token is kept for sign-in and registration, and sent to the
 * server at once when a user is signed in.
 */
public class PushMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PushMessagingService";
    private static final String CHANNEL_ID = "eber_push";
    /**
     * A fixed id means each new push replaces the previous notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A key missing from the data map gives null; a missing "id" gives the action
        // "eber.client.null", and the broadcast is still sent under that name.
        Map<String, String> data = remoteMessage.getData();
        String extraParam = data.get("extraParam");
        // Sent whether or not a screen is registered; with none it is dropped and only the
        // notification remains.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("eber.client." + data.get("id")).putExtra("extraParam", extraParam));
        // Posted even when a screen already handled the broadcast.
        showNotification(data.get("message"), extraParam);
    }

    /** Tapping the notification opens home; a push about a trip hands it the trip as extraParam. */
    private void showNotification(String message, String extraParam) {
        // NEW_TASK is needed to start an activity from a service; CLEAR_TASK drops the existing
        // back stack so home opens fresh.
        Intent open = new Intent(this, MainDrawerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            // A payload that is not a JSON object is logged, and the notification still opens
            // home, just without the extra.
            if (extraParam != null && new JSONObject(extraParam).has("trip_id")) {
                open.putExtra("extraParam", extraParam);
            }
        } catch (JSONException e) {
            LogUtils.logError(TAG, e);
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0; creating an existing channel again keeps its first
        // settings, so repeating this on every push changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with this push's; FLAG_IMMUTABLE is required from Android 12.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    @Override
    public void onNewToken(String token) {
        CountrySettings preferenceHelper = CountrySettings.getInstance(this);
        // Stored before the session check so sign-in or registration can send it later.
        preferenceHelper.setDeviceToken(token);
        // No session token means no one is signed in, so nothing is sent now.
        if (TextUtils.isEmpty(preferenceHelper.getSessionToken())) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("device_token", token);
            RequestUtils.getRetrofit().create(ApiService.class)
                    .updateUserDeviceToken(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<IsSuccessResponse>() {
                        // The response is ignored; a rejected update is not retried.
                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        }

                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                            // Failures are only logged; the stored token remains for later
                            // requests.
                            LogUtils.logError(TAG, throwable);
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError(TAG, e);
        }
    }
}
