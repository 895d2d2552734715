/*
 * Types answer as parsed by Gson: the city detail, a list of CityType, a currency code, the server
 * time, an error code and the success flag.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.CityType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TypesResponse {

    @SerializedName("city_detail")
    @Expose
    private CityDetail cityDetail;
    @SerializedName("city_types")
    @Expose
    private ArrayList<CityType> cityTypes;
    /**
     * Top-level, beside the list rather than inside any CityType entry.
     */
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    /**
     * Kept as the raw string the server sends; nothing here parses it into a date or time.
     */
    @SerializedName("server_time")
    @Expose
    private String serverTime;
    @SerializedName("success")
    @Expose
    private boolean success;

    public CityDetail getCityDetail() {
        return cityDetail;
    }

    public ArrayList<CityType> getCityTypes() {
        return cityTypes;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getServerTime() {
        return serverTime;
    }

    public boolean isSuccess() {
        return success;
    }
}
