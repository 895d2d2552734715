/*
 * Gson fills the trip status answer: the Trip itself, the city detail, the payment gateways, a map
 * pin image URL and the waiting-time and fee figures. Numbers are primitives, so absent keys read
 * as 0 and success as false.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.jalnoria.eber.models.datamodels.Trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The trip status answer.
 */
public class TripResponse {

    /**
     * A double, unlike the int waiting-time fields below.
     */
    @SerializedName("cancellation_fee")
    @Expose
    private double cancellationFee;
    @SerializedName("city_detail")
    @Expose
    private CityDetail cityDetail;
    /**
     * An int flag rather than a boolean; 0 when the key is absent.
     */
    @SerializedName("is_promo_used")
    @Expose
    private int isPromoUsed;
    @SerializedName("map_pin_image_url")
    @Expose
    private String mapPinImageUrl;
    @SerializedName("payment_gateway")
    @Expose
    private ArrayList<PaymentGateway> paymentGateway;
    /**
     * Both waiting-time fields are ints; a non-integer JSON number here makes Gson fail the whole
     * parse.
     */
    @SerializedName("price_for_waiting_time")
    @Expose
    private int priceForWaitingTime;
    @SerializedName("total_wait_time")
    @Expose
    private int totalWaitTime;
    @SerializedName("trip")
    @Expose
    private Trip trip;
    @SerializedName("success")
    @Expose
    private boolean success;

    public double getCancellationFee() {
        return cancellationFee;
    }

    public CityDetail getCityDetail() {
        return cityDetail;
    }

    public int getIsPromoUsed() {
        return isPromoUsed;
    }

    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }

    public ArrayList<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public int getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public int getTotalWaitTime() {
        return totalWaitTime;
    }

    public Trip getTrip() {
        return trip;
    }

    public boolean isSuccess() {
        return success;
    }
}
