/*
 * Holds the booking-details answer as Gson reads it: the trip, the partner and two strings, cedula
 * and platNo, plus the success flag. Absent keys leave the objects and strings null and success
 * false.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Partner;
import com.jalnoria.eber.models.datamodels.Trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingDetailsResponse {

    @SerializedName("cedula")
    @Expose
    private String cedula;
    @SerializedName("partner")
    @Expose
    private Partner partner;
    @SerializedName("plat_no")
    @Expose
    private String platNo;
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("trip_detail")
    @Expose
    private Trip tripDetail;

    public String getCedula() {
        return cedula;
    }

    public Partner getPartner() {
        return partner;
    }

    public String getPlatNo() {
        return platNo;
    }

    /**
     * Named getSuccess rather than isSuccess, unlike most other responses in this package.
     */
    public boolean getSuccess() {
        return success;
    }

    public Trip getTripDetail() {
        return tripDetail;
    }
}
