/*
 * Carries the inputs of one fare estimate as a Gson-mapped bean. Each field is bound to a
 * snake_case JSON key through @SerializedName and marked @Expose, so a Gson instance that excludes
 * fields without @Expose still reads and writes all of them. Callers fill it through the setters,
 * and serialization or the getters read it back. The constructor starts both stop lists empty, and
 * the getters hand out the stored references, so the object owns no copies of anything it is
 * given.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FareEstimate {
    /**
     * Primitive doubles default to 0.0, so an estimate built without setDistance or setTime still
     * sends a zero rather than leaving the key out.
     */
    @SerializedName("distance")
    @Expose
    private double distance;

    @SerializedName("time")
    @Expose
    private double time;

    /**
     * Coordinates are kept as strings, not numbers, so whatever text the caller sets is passed
     * through unchanged, with no parsing or range check.
     */
    @SerializedName("pickup_latitude")
    @Expose
    private String pickupLatitude;
    @SerializedName("pickup_longitude")
    @Expose
    private String pickupLongitude;
    @SerializedName("destination_latitude")
    @Expose
    private String destinationLatitude;
    @SerializedName("destination_longitude")
    @Expose
    private String destinationLongitude;
    @SerializedName("service_type_id")
    @Expose
    private String serviceTypeId;
    /**
     * This is a boxed Integer, unlike the int flags below, so it stays null until set. Gson leaves
     * null fields out of its output unless the instance is built with serializeNulls.
     */
    @SerializedName("is_multiple_stop")
    @Expose
    private Integer isMultipleStop;
    @SerializedName("is_surge_hours")
    @Expose
    private Integer isSurgeHours;
    /**
     * Two separate stop lists are kept, under different keys and element types. Nothing here keeps
     * them in step, so each must be filled on its own.
     */
    @SerializedName("stops_address")
    @Expose
    private List<TripStopAddresses> destinationAddresses;
    @SerializedName("destination_stops")
    @Expose
    private ArrayList<CityStopAddress> destinationStops;
    /**
     * Null until set, for the same reason as isMultipleStop, so readers of getSurgeMultiplier must
     * check for null before unboxing it into a double.
     */
    @SerializedName("surge_multiplier")
    @Expose
    private Double surgeMultiplier;
    /**
     * Helper counts are plain ints with no bounds check here, so negative values pass through as
     * given.
     */
    @SerializedName("number_of_helpers")
    @Expose
    private int numberOfHelpers;

    @SerializedName("number_of_helpers_load")
    @Expose
    private int numberOfHelpersLoad;

    @SerializedName("number_of_helpers_download")
    @Expose
    private int numberOfHelpersDownload;

    @SerializedName("night_shift")
    @Expose
    private int nightShift;

    @SerializedName("boat_ticket_check")
    @Expose
    private int boatTicketCheck;

    @SerializedName("courier_flow_type")
    @Expose
    private int courierFlowType;

    @SerializedName("selected_model_id")
    @Expose
    private String selectedModelId;

    @SerializedName("selected_capacity_id")
    @Expose
    private String selectedCapacityId;

    @SerializedName("selected_service_id")
    @Expose
    private String selectedServiceId;

    /**
     * These three ints have setters but no getters, so their values only leave the object through
     * serialization.
     */
    @SerializedName("selected_procedure")
    @Expose
    private int selectedProcedure;

    @SerializedName("selected_transit_service")
    @Expose
    private int selectedTransitService;

    @SerializedName("selected_transit_type_number")
    @Expose
    private int selectedTransitTypeNumber;

    @SerializedName("promo_id")
    @Expose
    private String promoId;

    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * Starting both lists empty lets callers add to getDestinationAddresses or getDestinationStops
     * right away without a null check. Gson uses this no-argument constructor, so a response that
     * omits those keys also leaves them empty.
     */
    public FareEstimate() {
        destinationAddresses = new ArrayList<TripStopAddresses>();
        destinationStops = new ArrayList<CityStopAddress>();
    }

    public int getBoatTicketCheck() {
        return boatTicketCheck;
    }

    public int getCourierFlowType() {
        return courierFlowType;
    }

    /**
     * Returns the live list, so adding or removing through it changes what this estimate will
     * serialize.
     */
    public List<TripStopAddresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public String getDestinationLatitude() {
        return destinationLatitude;
    }

    public String getDestinationLongitude() {
        return destinationLongitude;
    }

    public ArrayList<CityStopAddress> getDestinationStops() {
        return destinationStops;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Unboxing this into an int throws NullPointerException when the flag was never set.
     */
    public Integer getIsMultipleStop() {
        return isMultipleStop;
    }

    public Integer getIsSurgeHours() {
        return isSurgeHours;
    }

    public int getNightShift() {
        return nightShift;
    }

    public int getNumberOfHelpers() {
        return numberOfHelpers;
    }

    public int getNumberOfHelpersDownload() {
        return numberOfHelpersDownload;
    }

    public int getNumberOfHelpersLoad() {
        return numberOfHelpersLoad;
    }

    public String getPickupLatitude() {
        return pickupLatitude;
    }

    public String getPickupLongitude() {
        return pickupLongitude;
    }

    public String getPromoId() {
        return promoId;
    }

    public String getSelectedCapacityId() {
        return selectedCapacityId;
    }

    public String getSelectedModelId() {
        return selectedModelId;
    }

    public String getSelectedServiceId() {
        return selectedServiceId;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public Double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    public double getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setBoatTicketCheck(int boatTicketCheck) {
        this.boatTicketCheck = boatTicketCheck;
    }

    public void setCourierFlowType(int courierFlowType) {
        this.courierFlowType = courierFlowType;
    }

    /**
     * Stores the caller's list by reference with no copy. Passing null replaces the empty default,
     * and later getters then return null.
     */
    public void setDestinationAddresses(List<TripStopAddresses> destinationAddresses) {
        this.destinationAddresses = destinationAddresses;
    }

    public void setDestinationLatitude(String destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public void setDestinationLongitude(String destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }

    /**
     * Same reference semantics as setDestinationAddresses, but typed ArrayList, so only that
     * concrete class is accepted.
     */
    public void setDestinationStops(ArrayList<CityStopAddress> destinationStops) {
        this.destinationStops = destinationStops;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setIsMultipleStop(Integer isMultipleStop) {
        this.isMultipleStop = isMultipleStop;
    }

    public void setIsSurgeHours(Integer isSurgeHours) {
        this.isSurgeHours = isSurgeHours;
    }

    public void setNightShift(int nightShift) {
        this.nightShift = nightShift;
    }

    public void setNumberOfHelpers(int numberOfHelpers) {
        this.numberOfHelpers = numberOfHelpers;
    }

    public void setNumberOfHelpersDownload(int numberOfHelpersDownload) {
        this.numberOfHelpersDownload = numberOfHelpersDownload;
    }

    public void setNumberOfHelpersLoad(int numberOfHelpersLoad) {
        this.numberOfHelpersLoad = numberOfHelpersLoad;
    }

    public void setPickupLatitude(String pickupLatitude) {
        this.pickupLatitude = pickupLatitude;
    }

    public void setPickupLongitude(String pickupLongitude) {
        this.pickupLongitude = pickupLongitude;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public void setSelectedCapacityId(String selectedCapacityId) {
        this.selectedCapacityId = selectedCapacityId;
    }

    public void setSelectedModelId(String selectedModelId) {
        this.selectedModelId = selectedModelId;
    }

    public void setSelectedProcedure(int selectedProcedure) {
        this.selectedProcedure = selectedProcedure;
    }

    public void setSelectedServiceId(String selectedServiceId) {
        this.selectedServiceId = selectedServiceId;
    }

    public void setSelectedTransitService(int selectedTransitService) {
        this.selectedTransitService = selectedTransitService;
    }

    public void setSelectedTransitTypeNumber(int selectedTransitTypeNumber) {
        this.selectedTransitTypeNumber = selectedTransitTypeNumber;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setSurgeMultiplier(Double surgeMultiplier) {
        this.surgeMultiplier = surgeMultiplier;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
