/*
 * Shared by many calls, so each answer fills only the keys it sends and leaves the rest at their
 * defaults: runningTrips and message null, totalReferralCredit 0, success false. Only errorCode,
 * totalReferralCredit and success are primitives that always read as a value.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The plain answer of most endpoints: success flag, error code and message. Two endpoints add
 * running_trips and total_referral_credit.
 */
public class IsSuccessResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Strings only; each entry is taken as text and no Trip model is built.
     */
    @SerializedName("running_trips")
    @Expose
    private ArrayList<String> runningTrips;
    @SerializedName("total_referral_credit")
    @Expose
    private double totalReferralCredit;
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getRunningTrips() {
        return runningTrips;
    }

    public double getTotalReferralCredit() {
        return totalReferralCredit;
    }

    public boolean isSuccess() {
        return success;
    }
}
