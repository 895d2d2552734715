/*
 * Gson model of one trip address entry. Fields are filled from their @SerializedName keys, and the
 * nested user_details object becomes a UserDetails instance.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One pickup or delivery point of a courier trip, with the contact person at that point.
 */
public class Addresses {

    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Null when the response carries no user_details key.
     */
    @SerializedName("user_details")
    @Expose
    private UserDetails userDetails;

    public String getAddress() {
        return address;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    /**
     * Maps the user_details object. no_of_helpers is kept as the server's string, so callers must
     * parse it before doing arithmetic.
     */
    public static class UserDetails {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("no_of_helpers")
        @Expose
        private String noOfHelpers;

        public String getName() {
            return name;
        }

        public String getNoOfHelpers() {
            return noOfHelpers;
        }
    }
}
