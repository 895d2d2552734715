/*
 * Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Places SDK for
 * Android). Why: the Places SDK is not served here, and its answers come from Google's server, which can't be had.
 * Made by Places.createClient. Each call returns a Task that is already complete, so its result
 * can be read at once with getResult(); listeners added to it run on the main thread.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
