/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK for Android). Why: the
 * SDK is a map renderer on Google Play services, which no machine here has. A marker holds the
 * values of the options it was added with; only the members the app uses.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private float anchorU;
    private float anchorV;
    private final BitmapDescriptor icon;
    private final String title;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        icon = options.getIcon();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        position = latlng;
    }

    /** The app never rotates a marker, so this stays 0 as in the SDK's default. */
    public float getRotation() {
        return 0f;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }
}
