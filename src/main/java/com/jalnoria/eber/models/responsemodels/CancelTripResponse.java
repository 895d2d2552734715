/*
 * Result of cancelling a trip as parsed by Gson, with a text error, a numeric error code, a
 * message and a payment status beside the success flag.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelTripResponse {

    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * An int code; a missing key reads as 0, the same as a sent 0.
     */
    @SerializedName("payment_status")
    @Expose
    private int paymentStatus;
    @SerializedName("success")
    @Expose
    private boolean success;

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public boolean isSuccess() {
        return success;
    }
}
