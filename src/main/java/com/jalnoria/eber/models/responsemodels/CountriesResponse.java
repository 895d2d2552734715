/*
 * Gson target for the countries answer: Country objects under country, plain strings under
 * city_list, an error code and the success flag; absent lists stay null.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Country;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountriesResponse {

    @SerializedName("city_list")
    @Expose
    private ArrayList<String> cityList;
    @SerializedName("country")
    @Expose
    private ArrayList<Country> country;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;

    /**
     * Each entry is a bare string; no model object is built for it.
     */
    public ArrayList<String> getCityList() {
        return cityList;
    }

    public ArrayList<Country> getCountry() {
        return country;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }
}
