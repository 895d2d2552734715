/*
 * Holds one time window and its multiplier, read by Gson from end_time, multiplier and start_time;
 * both times stay unparsed strings.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class DayTime {

    @SerializedName("end_time")
    private String endTime;

    /**
     * Primitive double, so a missing multiplier key reads as 0.0 rather than null.
     */
    @SerializedName("multiplier")
    private double multiplier;

    @SerializedName("start_time")
    private String startTime;

    public String getEndTime() {
        return endTime;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
