/*
 * Promo answer as parsed by Gson: the promo_id string, a message, an error code and the success
 * flag. promoId stays null whenever its key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("promo_id")
    @Expose
    private String promoId;
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getPromoId() {
        return promoId;
    }

    public boolean isSuccess() {
        return success;
    }
}
