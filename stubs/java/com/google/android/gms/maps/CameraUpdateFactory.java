/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps SDK for Android).
 * Why: the SDK is a map renderer on Google Play services, which no machine here has. Only the
 * members the app uses.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition, null);
    }

    /** The padding only matters to a rendered view, which there is none of. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds);
    }
}
