/*
 * Gson reads the scheduled-trips answer into a list of Trip under scheduled_trips plus the success
 * flag; with no error code, a failed answer shows only as success false.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchedulesTripResponse {

    @SerializedName("scheduled_trips")
    @Expose
    private ArrayList<Trip> scheduledTrips;
    @SerializedName("success")
    @Expose
    private boolean success;

    public ArrayList<Trip> getScheduledTrips() {
        return scheduledTrips;
    }

    public boolean isSuccess() {
        return success;
    }
}
