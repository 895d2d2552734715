/*
 * setCallback, startUpdates and stopUpdates form the streaming path. One shared listener forwards
 * every fix, from GPS or network alike, to whatever callback is set at that moment.
 * getLastLocation is a one-shot read that always answers through the main-thread handler.
 * requestPermission is the step to call when permission or a provider is missing; after the
 * activity gets the answer, startUpdates or getLastLocation can be tried again. Every read first
 * checks hasPermission, so calls made without permission quietly yield nothing or null.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.function.Consumer;

import events.LocationRetryEvent;

/**
 * Reads the device location from the platform LocationManager: the last known fix on request and a
 * stream of fixes, delivered on the main thread, while updates are started. Nothing is read while
 * neither the fine nor the coarse location permission is held.
 */
public class LocationHelper {

    /**
     * Minimum time between fixes in milliseconds. The minimum distance passed with it is 0, so
     * fixes arrive even when the device has not moved.
     */
    private static final long UPDATE_INTERVAL = 5000L;
    /**
     * isProviderEnabled and startUpdates both walk this list. A provider counts only if the device
     * has it and it is switched on.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Used by getLastLocation so its listener always runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationCallback callback;
    /**
     * Becomes true only when at least one provider was subscribed. If none was on, it stays false
     * and a later startUpdates tries again.
     */
    private boolean updating;

    /**
     * One listener instance serves every provider, which is why stopUpdates can remove all
     * subscriptions with a single call. The callback field is read on every fix, so setCallback
     * takes effect while updates run.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (callback != null) {
                callback.onLocationChanged(location);
            }
        }
    };

    public LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the stream of fixes from every enabled provider. It does nothing without permission or
     * while updates are already running.
     */
    public void startUpdates() {
        if (updating || !hasPermission()) {
            return;
        }
        for (String provider : PROVIDERS) {
            // GPS and network can both be subscribed at once, and their fixes interleave on the
            // same callback.
            if (locationManager.getAllProviders().contains(provider)
                    && locationManager.isProviderEnabled(provider)) {
                // Passing the main looper makes onLocationChanged run on the main thread.
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0f,
                        locationListener, Looper.getMainLooper());
                updating = true;
            }
        }
    }

    public void stopUpdates() {
        // Clearing the flag lets the next startUpdates subscribe again.
        locationManager.removeUpdates(locationListener);
        updating = false;
    }

    /**
     * Posts the newest last known fix of the enabled providers to the listener on the main thread.
     * The listener gets null when there is no fix or no permission.
     */
    public void getLastLocation(final Consumer<Location> listener) {
        // Picks the fix with the largest getTime among enabled providers. Example: a GPS fix at
        // time 1000 and a network fix at 2000 give the network fix.
        Location best = null;
        if (hasPermission()) {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        final Location result = best;
        // The result is posted even though it is already known, so the listener runs after this
        // method returns and never inside it.
        mainHandler.post(() -> listener.accept(result));
    }

    /**
     * Makes sure location can be read. When the permission is held and a provider is on, onReady
     * gets a LocationRetryEvent at once. Otherwise the permission request, or else the location
     * settings screen, is opened with requestCode (its answer comes back to the activity's
     * onRequestPermissionsResult or onActivityResult), and onUnavailable runs.
     */
    public void requestPermission(Activity activity, int requestCode, Consumer<LocationRetryEvent> onReady,
                                  Runnable onUnavailable) {
        // Permission is checked before providers. onUnavailable runs right after the request is
        // opened, not after the user answers it.
        if (!hasPermission()) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
            onUnavailable.run();
        } else if (!isProviderEnabled()) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
            onUnavailable.run();
        } else {
            onReady.accept(new LocationRetryEvent());
        }
    }

    private boolean hasPermission() {
        // Either permission is enough, so coarse alone counts as held.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isProviderEnabled() {
        // Returns true at the first listed provider that exists and is on.
        for (String provider : PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)
                    && locationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives each fix while updates run.
     */
    public interface LocationCallback {
        void onLocationChanged(Location location);
    }
}
