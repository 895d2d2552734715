/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK for Android).
 * Why: the SDK is a map renderer on Google Play services, which no machine here has.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
