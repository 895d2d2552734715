/*
 * Answer of a user search for split payment: Gson reads search_user_detail into a
 * SplitPaymentRequest, beside an error code and the success flag. That object stays null when the
 * key is absent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchUseForPaymentSplitResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("search_user_detail")
    @Expose
    private SplitPaymentRequest searchUserDetail;
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public SplitPaymentRequest getSearchUserDetail() {
        return searchUserDetail;
    }

    public boolean isSuccess() {
        return success;
    }
}
