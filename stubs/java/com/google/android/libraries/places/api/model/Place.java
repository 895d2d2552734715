/*
 * Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK for Android).
 * Why: the Places SDK is not served here, and its answers come from Google's server, which can't be had.
 * A place from the stand-in's place list. As in the SDK, a fetched place carries only the
 * fields that were asked for; the others are null.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Only four of the SDK's many place fields exist here.
     */
    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }
}
