/*
 * Gson model of one bank entry, mapped from bank_code and bank_name. Both are strings and are null
 * when their key is missing.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bank of the bundled bank list (raw resource bank_list).
 */
public class BankList {

    @SerializedName("bank_code")
    @Expose
    private String bankCode;
    @SerializedName("bank_name")
    @Expose
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}
