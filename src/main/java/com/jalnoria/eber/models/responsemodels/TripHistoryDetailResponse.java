/*
 * Detail of one trip from history as parsed by Gson: the Trip, its Provider, a CityType under
 * trip_service, the cedula string and the success flag, plus start_trip_to_end_trip_locations.
 * Absent objects stay null.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripHistoryDetailResponse {

    @SerializedName("cedula")
    @Expose
    private String cedula;
    @SerializedName("provider")
    @Expose
    private Provider provider;
    /**
     * A list of number lists, kept exactly as the JSON nests them; no LatLng or other point type
     * is built here, so the inner values are read by index.
     */
    @SerializedName("start_trip_to_end_trip_locations")
    @Expose
    private List<List<Double>> startTripToEndTripLocations;
    @SerializedName("trip")
    @Expose
    private Trip trip;
    @SerializedName("trip_service")
    @Expose
    private CityType tripService;
    @SerializedName("success")
    @Expose
    private boolean success;

    public String getCedula() {
        return cedula;
    }

    public Provider getProvider() {
        return provider;
    }

    public List<List<Double>> getStartTripToEndTripLocations() {
        return startTripToEndTripLocations;
    }

    public Trip getTrip() {
        return trip;
    }

    public CityType getTripService() {
        return tripService;
    }

    public boolean isSuccess() {
        return success;
    }
}
