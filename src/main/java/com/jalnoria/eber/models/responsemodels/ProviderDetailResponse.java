/*
 * Gson target for provider answers that send one provider, a list of providers, or both, next to
 * cedula, an error code and the success flag.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Provider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProviderDetailResponse {

    @SerializedName("cedula")
    @Expose
    private String cedula;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * provider and providers are separate keys; Gson fills each only from its own, so the one not
     * sent stays null.
     */
    @SerializedName("provider")
    @Expose
    private Provider provider;
    @SerializedName("providers")
    @Expose
    private ArrayList<Provider> providers;
    @SerializedName("success")
    @Expose
    private boolean success;

    public String getCedula() {
        return cedula;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Provider getProvider() {
        return provider;
    }

    public ArrayList<Provider> getProviders() {
        return providers;
    }

    public boolean isSuccess() {
        return success;
    }
}
