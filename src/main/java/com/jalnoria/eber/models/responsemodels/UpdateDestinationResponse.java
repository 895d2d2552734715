/*
 * Answer of a destination change as parsed by Gson: the destination as a list of numbers, a
 * message, an error code and the success flag.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateDestinationResponse {

    /**
     * A plain number list, not a LatLng; its entries are read by index.
     */
    @SerializedName("destination_location")
    @Expose
    private List<Double> destinationLocation;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("success")
    @Expose
    private boolean success;

    public List<Double> getDestinationLocation() {
        return destinationLocation;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
