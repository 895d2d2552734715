/*
 * Gson fills one estimate per call from the JSON keys; all numbers are primitives, so a missing
 * key reads as 0 and a missing success as false. No value is computed here: fare, tax, surge and
 * time arrive exactly as sent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fare estimate of a vehicle type for the chosen pickup and destination.
 */
public class ETAResponse {

    /** The vehicle type's cancellation fee, a percentage of the fare. */
    @SerializedName("cancellation_fee")
    @Expose
    private double cancellationFee;
    @SerializedName("distance")
    @Expose
    private double distance;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("estimated_fare")
    @Expose
    private double estimatedFare;
    /**
     * An int, not a boolean, read beside surgeMultiplier; the two are separate keys and neither is
     * derived from the other.
     */
    @SerializedName("is_surge_hours")
    @Expose
    private int isSurgeHours;
    @SerializedName("surge_multiplier")
    @Expose
    private double surgeMultiplier;
    @SerializedName("tax_fee")
    @Expose
    private double taxFee;
    /**
     * A double whose unit is set by the server; nothing here converts it.
     */
    @SerializedName("time")
    @Expose
    private double time;
    /**
     * Numeric trip type code; 0 when absent.
     */
    @SerializedName("trip_type")
    @Expose
    private int tripType;
    @SerializedName("success")
    @Expose
    private boolean success;

    public double getCancellationFee() {
        return cancellationFee;
    }

    public double getDistance() {
        return distance;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getEstimatedFare() {
        return estimatedFare;
    }

    public int getIsSurgeHours() {
        return isSurgeHours;
    }

    public double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    public double getTaxFee() {
        return taxFee;
    }

    public double getTime() {
        return time;
    }

    public int getTripType() {
        return tripType;
    }

    public boolean isSuccess() {
        return success;
    }
}
