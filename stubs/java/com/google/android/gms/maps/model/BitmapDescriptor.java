/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK for Android).
 * Why: the SDK is a map renderer on Google Play services, which no machine here has. It holds
 * the marker image it was made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
