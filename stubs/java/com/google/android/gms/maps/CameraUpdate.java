/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK for Android). Why: the
 * SDK is a map renderer on Google Play services, which no machine here has. It holds either a
 * camera position or bounds to show.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLngBounds bounds) {
        this.position = position;
        this.bounds = bounds;
    }

    /**
     * The camera after this update. Bounds centre the camera on them and keep zoom and bearing:
     * there is no rendered view to fit them into.
     */
    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return CameraPosition.builder(current).target(bounds.getCenter()).build();
    }
}
