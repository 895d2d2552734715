/*
 * Gson reads the favourite-driver answer into this class: a list of FavouriteDriver under
 * provider_list, an error code and the success flag; the list stays null when the key is absent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.FavouriteDriver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FavouriteDriverResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("provider_list")
    @Expose
    private ArrayList<FavouriteDriver> providerList;
    @SerializedName("success")
    @Expose
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<FavouriteDriver> getProviderList() {
        return providerList;
    }

    public boolean isSuccess() {
        return success;
    }
}
