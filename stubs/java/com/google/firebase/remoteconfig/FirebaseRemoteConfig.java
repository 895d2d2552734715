/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config).
 * Why: firebase-config is not served here, and its server can't be had. With no server nothing
 * is ever fetched, so the config is its defaults. The app sets the defaults from an XML resource
 * and reads no value back, so this keeps the settings and the resource id only; reading the
 * defaults would need a Context, which the SDK takes from FirebaseApp and this stand-in has none
 * of. Both calls return a completed Task, as the SDK's do once applied.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private int defaultsResourceId;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        defaultsResourceId = resourceId;
        return Tasks.forResult(null);
    }
}
