/*
 * Gson reads the trip history list into TripHistory items under trips, plus the success flag; the
 * list stays null when the key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.TripHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TripHistoryResponse {

    @SerializedName("trips")
    @Expose
    private ArrayList<TripHistory> trips;
    @SerializedName("success")
    @Expose
    private boolean success;

    public ArrayList<TripHistory> getTrips() {
        return trips;
    }

    public boolean isSuccess() {
        return success;
    }
}
