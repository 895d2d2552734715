/*
 * Invoice answer as parsed by Gson: the Trip under trip, a CityType under trip_service, an error
 * code and the success flag. The trip service is read as a CityType, the same model the types list
 * uses.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvoiceResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("trip")
    @Expose
    private Trip trip;
    @SerializedName("trip_service")
    @Expose
    private CityType tripService;
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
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
