/*
 * Gson fills the outer class with a success flag and a nested TripLocation, which in turn holds
 * two forms of the path: one string and one list of number lists.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The stored map path of a trip.
 */
public class TripPathResponse {

    @SerializedName("triplocation")
    @Expose
    private TripLocation triplocation;
    @SerializedName("success")
    @Expose
    private boolean success;

    public TripLocation getTriplocation() {
        return triplocation;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Static, so it is built on its own without an outer instance; its two fields come from keys
     * inside the triplocation object.
     */
    public static class TripLocation {

        @SerializedName("google_pick_up_location_to_destination_location")
        @Expose
        private String googlePickUpLocationToDestinationLocation;
        @SerializedName("start_trip_to_end_trip_locations")
        @Expose
        private List<List<Double>> startTripToEndTripLocations;

        public String getGooglePickUpLocationToDestinationLocation() {
            return googlePickUpLocationToDestinationLocation;
        }

        public List<List<Double>> getStartTripToEndTripLocations() {
            return startTripToEndTripLocations;
        }
    }
}
