/*
 * Gson model of the reply to adding wallet funds: a success flag, an error code, a message, and
 * the wallet amount with its currency code.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddWalletResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("wallet")
    @Expose
    private double wallet;
    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;
    /**
     * success is a JSON boolean while errorCode is an int; when a key is missing they read as
     * false and 0.
     */
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public boolean isSuccess() {
        return success;
    }
}
