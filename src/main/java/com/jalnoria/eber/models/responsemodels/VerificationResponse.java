/*
 * Verification answer as parsed by Gson: two separate OTP strings, one under otp_for_email and one
 * under otp_for_sms, with a message, an error code and the success flag.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerificationResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("otp_for_email")
    @Expose
    private String otpForEmail;
    /**
     * Each OTP string stays null when its key is absent; the two are filled independently.
     */
    @SerializedName("otp_for_sms")
    @Expose
    private String otpForSMS;
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getOtpForEmail() {
        return otpForEmail;
    }

    public String getOtpForSMS() {
        return otpForSMS;
    }

    public boolean isSuccess() {
        return success;
    }
}
