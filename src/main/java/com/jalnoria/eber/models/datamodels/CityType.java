/*
 * Gson model of one vehicle type in a city. It holds price fields as doubles, tax values, a
 * TypeDetails object and three lists of TypeModelDetail for capacity, model and service. Only
 * isSelected is public and writable, so screens can mark a type on the parsed instance.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A vehicle type offered in a city, with its prices. isSelected is screen state only and is
 * not read from the server.
 */
public class CityType {

    public boolean isSelected;
    /**
     * Prices are doubles, so sums can pick up binary rounding. For example, 0.1 + 0.2 gives
     * 0.30000000000000004, so totals should be rounded before display.
     */
    @SerializedName("base_price")
    @Expose
    private double basePrice;
    @SerializedName("base_price_distance")
    @Expose
    private double basePriceDistance;
    @SerializedName("base_price_time")
    @Expose
    private double basePriceTime;
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("max_space")
    @Expose
    private int maxSpace;
    @SerializedName("min_fare")
    @Expose
    private double minFare;
    @SerializedName("price_for_total_time")
    @Expose
    private double priceForTotalTime;
    @SerializedName("price_for_waiting_time")
    @Expose
    private double priceForWaitingTime;
    @SerializedName("price_per_unit_distance")
    @Expose
    private double pricePerUnitDistance;
    /**
     * tax and userTax come from separate keys, and this class applies neither one.
     */
    @SerializedName("tax")
    @Expose
    private double tax;
    /**
     * All three lists share the element type TypeModelDetail. Each is null, not empty, when its
     * key is absent, so callers must check before iterating.
     */
    @SerializedName("type_capacity_details")
    @Expose
    private ArrayList<TypeModelDetail> typeCapacityDetails;
    @SerializedName("type_details")
    @Expose
    private TypeDetails typeDetails;
    @SerializedName("type_model_details")
    @Expose
    private ArrayList<TypeModelDetail> typeModelDetails;
    @SerializedName("typename")
    @Expose
    private String typename;
    @SerializedName("type_service_details")
    @Expose
    private ArrayList<TypeModelDetail> typeServiceDetails;
    @SerializedName("user_tax")
    @Expose
    private double userTax;
    /**
     * vehiclePriceType is a raw int code, read as 0 when the key is missing.
     */
    @SerializedName("vehicle_price_type")
    @Expose
    private int vehiclePriceType;

    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getBasePriceTime() {
        return basePriceTime;
    }

    public String getId() {
        return id;
    }

    public int getMaxSpace() {
        return maxSpace;
    }

    public double getMinFare() {
        return minFare;
    }

    public double getPriceForTotalTime() {
        return priceForTotalTime;
    }

    public double getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public double getTax() {
        return tax;
    }

    public ArrayList<TypeModelDetail> getTypeCapacityDetails() {
        return typeCapacityDetails;
    }

    public TypeDetails getTypeDetails() {
        return typeDetails;
    }

    public ArrayList<TypeModelDetail> getTypeModelDetails() {
        return typeModelDetails;
    }

    public String getTypename() {
        return typename;
    }

    public ArrayList<TypeModelDetail> getTypeServiceDetails() {
        return typeServiceDetails;
    }

    public double getUserTax() {
        return userTax;
    }

    public int getVehiclePriceType() {
        return vehiclePriceType;
    }
}
