/*
 * Carries a stop's address text and its location as a list of strings. Gson loads it, and it
 * passes between Android components as a Parcelable. parseLocationValues converts the strings to
 * Doubles on demand, and the parcel constructor must read fields in the same order writeToParcel
 * writes them.
 */
package com.jalnoria.eber.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityStopAddress implements Parcelable {

    @SerializedName("address")
    @Expose
    private String address = "";
    /**
     * location starts null rather than empty, so callers of getLocation must check for null.
     * address starts as an empty string. Gson uses the no-arg constructor, so both defaults remain
     * when their keys are absent.
     */
    @SerializedName("location")
    @Expose
    private List<String> location = null;

    public CityStopAddress() {
    }

    /**
     * Reads address and then location, matching writeToParcel. Changing the order on only one side
     * shifts the values into the wrong fields.
     */
    protected CityStopAddress(Parcel in) {
        address = in.readString();
        location = in.readArrayList(Double.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and newArray returns an
     * array filled with nulls.
     */
    public static final Creator<CityStopAddress> CREATOR = new Creator<CityStopAddress>() {
        @Override
        public CityStopAddress createFromParcel(Parcel in) {
            return new CityStopAddress(in);
        }

        @Override
        public CityStopAddress[] newArray(int size) {
            return new CityStopAddress[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public List<String> getLocation() {
        return location;
    }

    // Empty or unparsable entries become null; returns null when there is no location.
    public Double[] parseLocationValues() {
        if (location != null && !location.isEmpty()) {
            // Indices follow the list, so ["22.5", "", "abc"] gives [22.5, null, null] and a
            // caller can tell which position had no usable value.
            Double[] cityPointDouble = new Double[location.size()];
            for (int i = 0; i < location.size(); i++) {
                if (location.get(i).isEmpty()) {
                    cityPointDouble[i] = null;
                } else {
                    try {
                        cityPointDouble[i] = Double.parseDouble(location.get(i));
                    } catch (NumberFormatException e) {
                        cityPointDouble[i] = null;
                    }
                }
            }
            return cityPointDouble;
        }
        return null;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(List<String> location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeList(location);
    }
}
