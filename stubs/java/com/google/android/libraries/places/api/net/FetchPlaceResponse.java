/*
 * Stand-in for com.google.android.libraries.places.api.net.FetchPlaceResponse (Places SDK for
 * Android). Why: the Places SDK is not served here, and its answers come from Google's server, which can't be had.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public final class FetchPlaceResponse {
    private final Place place;

    private FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public static FetchPlaceResponse newInstance(Place place) {
        return new FetchPlaceResponse(place);
    }

    public Place getPlace() {
        return place;
    }
}
