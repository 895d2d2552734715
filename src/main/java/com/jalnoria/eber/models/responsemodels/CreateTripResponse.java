/*
 * Answer of trip creation as read by Gson: the trip_id string, an error code and the success flag;
 * tripId stays null whenever that key is absent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateTripResponse {

    @SerializedName("trip_id")
    @Expose
    private String tripId;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;

    public String getTripId() {
        return tripId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }
}
