/*
 * Stand-in for com.google.android.libraries.places.api.model.LocationBias (Places SDK for
 * Android). Why: the Places SDK is not served here, and its answers come from Google's server, which can't be had.
 */
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
