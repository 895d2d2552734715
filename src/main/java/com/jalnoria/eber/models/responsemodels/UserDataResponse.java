/*
 * User answer read by Gson: the UserData, a split payment request, a message, an error code and
 * the success flag. It carries the same user_data and split_payment_request keys as the settings
 * answer, plus the error fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;
import com.jalnoria.eber.models.datamodels.UserData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDataResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null whenever the answer has no split_payment_request key.
     */
    @SerializedName("split_payment_request")
    @Expose
    private SplitPaymentRequest splitPaymentRequest;
    @SerializedName("user_data")
    @Expose
    private UserData userData;
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public SplitPaymentRequest getSplitPaymentRequest() {
        return splitPaymentRequest;
    }

    public UserData getUserData() {
        return userData;
    }

    public boolean isSuccess() {
        return success;
    }
}
