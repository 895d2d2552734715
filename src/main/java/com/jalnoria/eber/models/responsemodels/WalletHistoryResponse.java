/*
 * Gson reads the wallet history answer into a list of WalletHistory under wallet_history, an error
 * code and the success flag; the list stays null when the key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.WalletHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WalletHistoryResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("wallet_history")
    @Expose
    private ArrayList<WalletHistory> walletHistory;
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<WalletHistory> getWalletHistory() {
        return walletHistory;
    }

    public boolean isSuccess() {
        return success;
    }
}
