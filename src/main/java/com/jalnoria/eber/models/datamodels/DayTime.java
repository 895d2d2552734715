package com.jalnoria.eber.models.datamodels;

import fc.c_2;

/**
 * Start and end times are kept as raw strings, and nothing here parses them or checks their order.
 */
public class DayTime {

    @c_2("end_time")
    private String endTime;

    /**
     * A primitive double, so an unset multiplier reads 0.0, not null.
     */
    @c_2("multiplier")
    private double multiplier;

    @c_2("start_time")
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
