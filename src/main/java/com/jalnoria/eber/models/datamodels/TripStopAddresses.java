/*
 * Gson model of one stop: an address string and its coordinates held as strings.
 * parseLocationValues converts the coordinates into numbers for callers.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An intermediate stop of a trip. location holds latitude and longitude as strings.
 */
public class TripStopAddresses {

    /**
     * Defaults to an empty string, which stays when the JSON has no address key; an explicit null
     * in the JSON replaces it with null.
     */
    @SerializedName("address")
    @Expose
    private String address = "";
    @SerializedName("location")
    @Expose
    private List<String> location = null;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(List<String> location) {
        this.location = location;
    }

    // Empty or unparsable entries become null; returns null when there is no location.
    public Double[] parseLocationValues() {
        // Example: ["12.5", "", "abc"] gives [12.5, null, null]. A null or empty list gives null
        // rather than an empty array, so callers must check both the array and each entry.
        if (location != null && !location.isEmpty()) {
            Double[] stopPointDouble = new Double[location.size()];
            for (int i = 0; i < location.size(); i++) {
                if (location.get(i).isEmpty()) {
                    stopPointDouble[i] = null;
                } else {
                    try {
                        stopPointDouble[i] = Double.parseDouble(location.get(i));
                    } catch (NumberFormatException e) {
                        stopPointDouble[i] = null;
                    }
                }
            }
            return stopPointDouble;
        }
        return null;
    }
}
