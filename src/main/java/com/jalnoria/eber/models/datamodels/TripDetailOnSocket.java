/*
 * Gson model of a live trip update from the socket: the provider's position, heading and speed,
 * running distance and time totals, and a trip-updated flag. All of it is read-only after parsing.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Live trip update received on the trip socket channel.
 */
public class TripDetailOnSocket {

    /**
     * bearing alone is a float while the other numbers are doubles; providerLocations is null when
     * the key is missing.
     */
    @SerializedName("bearing")
    @Expose
    private float bearing;
    @SerializedName("provider_locations")
    @Expose
    private List<Double> providerLocations;
    @SerializedName("speed")
    @Expose
    private double speed;
    @SerializedName("total_distance")
    @Expose
    private double totalDistance;
    @SerializedName("total_time")
    @Expose
    private double totalTime;
    @SerializedName("trip_updated")
    @Expose
    private boolean tripUpdated;

    public float getBearing() {
        return bearing;
    }

    public List<Double> getProviderLocations() {
        return providerLocations;
    }

    public double getSpeed() {
        return speed;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public boolean isTripUpdated() {
        return tripUpdated;
    }
}
