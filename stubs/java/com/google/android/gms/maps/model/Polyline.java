/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps SDK for Android). Why: the
 * SDK is a map renderer on Google Play services, which no machine here has. A polyline is a copy
 * of the options it was added with (later changes to the options do not reach it, as in the SDK);
 * remove() takes it off its map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final Collection<Polyline> map;

    /** Made by GoogleMap.addPolyline; map is that map's list of polylines. */
    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
