/*
 * Settings answer read by Gson into three objects: the admin settings, a split payment request and
 * the user data. It has no success flag or error code, so a missing part shows only as a null
 * object.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.AdminSettings;
import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;
import com.jalnoria.eber.models.datamodels.UserData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsDetailsResponse {

    @SerializedName("admin_settings")
    @Expose
    private AdminSettings adminSettings;
    @SerializedName("split_payment_request")
    @Expose
    private SplitPaymentRequest splitPaymentRequest;
    @SerializedName("user_data")
    @Expose
    private UserData userData;

    public AdminSettings getAdminSettings() {
        return adminSettings;
    }

    public SplitPaymentRequest getSplitPaymentRequest() {
        return splitPaymentRequest;
    }

    public UserData getUserData() {
        return userData;
    }
}
