/*
 * Holds the request body for creating a trip as a Gson model. Every field carries both @Expose and
 * @SerializedName, so the JSON keys come from the annotations and not from the Java field or
 * accessor names. Callers fill it through setters and hand it to Gson; nothing here validates,
 * derives or links values. Primitive int fields always appear in the JSON, as 0 if never set.
 * Boxed Integer, Double and Boolean fields stay null until set and, under Gson's default settings,
 * are then left out of the output.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CreateTrip {

    /**
     * Both strings are copied into the JSON exactly as given; the class applies no check, trimming
     * or encoding to them.
     */
    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("timezone")
    private String timezone;

    @Expose
    @SerializedName("service_type_id")
    private String serviceTypeId;

    /**
     * Boxed, unlike the int flags below, so an unset payment mode stays null and drops out of
     * default Gson output instead of being sent as 0.
     */
    @Expose
    @SerializedName("payment_mode")
    private Integer paymentMode;

    /**
     * Primitive int, so it reads 0 until set and that 0 is serialized like any other value. Its
     * setter is setUseModel, not setIsUseModel, while the getter is getIsUseModel.
     */
    @Expose
    @SerializedName("is_use_model")
    private int isUseModel;

    @Expose
    @SerializedName("selected_model_id")
    private String selectedModelId;

    @Expose
    @SerializedName("selected_model_name")
    private String selectedModelName;
    @Expose
    @SerializedName("selected_service_name")
    private String selectedServiceName;

    @Expose
    @SerializedName("is_use_capacity")
    private int isUseCapacity;

    @Expose
    @SerializedName("selected_capacity_id")
    private String selectedCapacityId;

    @Expose
    @SerializedName("selected_capacity_name")
    private String selectedCapacityName;

    @Expose
    @SerializedName("promo_id")
    private String promoId;

    /**
     * No getter reads this field, and two setters write it, setIsUseService and setUseService;
     * both store the argument the same way, so either one can be used.
     */
    @Expose
    @SerializedName("is_use_service")
    private int isUseService;

  /**
   * Set through setIsUseSpecification. Like the other int fields, it is written to the JSON as 0
   * when never set.
   */
  @Expose
    @SerializedName("is_use_specification")
    private int isUseSpecification;

    @Expose
    @SerializedName("specification_id")
    private String specificationId;
    @Expose
    @SerializedName("specification_name")
    private String specificationName;

    /**
     * Pickup coordinates held as boxed Double, so a coordinate never set stays null and is omitted
     * by default Gson output. The d_latitude/d_longitude pair further down is a separate set of
     * fields.
     */
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;

    @Expose
    @SerializedName("estimated_distance")
    private Double estimatedDistance;

    /**
     * Primitive int: it defaults to 0 and is always present in the JSON.
     */
    @Expose
    @SerializedName("night_shift")
    private int nightShift;
    /**
     * Stored exactly as given; the class computes no fare from surge_multiplier or is_surge_hours.
     */
    @Expose
    @SerializedName("surge_multiplier")
    private Double surgeMultiplier;

    @Expose
    @SerializedName("start_time")
    private String startTime;

    @Expose
    @SerializedName("is_surge_hours")
    private Integer isSurgeHours;

    @Expose
    @SerializedName("corporate_id")
    private String corporateId;

    @Expose
    @SerializedName("source_address")
    private String sourceAddress;

    @Expose
    @SerializedName("destination_address")
    private String destinationAddress;

    /**
     * is_fixed_fare and fixed_price are independent fields. Nothing here keeps fixedPrice
     * consistent with the flag, so a caller must set both.
     */
    @Expose
    @SerializedName("is_fixed_fare")
    private Boolean isFixedFare;

    @Expose
    @SerializedName("fixed_price")
    private Double fixedPrice;

    /**
     * Starts as an empty list rather than null, so a trip built without stops serializes this key
     * as [] and getDestinationAddresses can be appended to directly. Because the class has an
     * implicit no-arg constructor, Gson keeps this initializer when the JSON lacks the key, but an
     * explicit JSON null replaces it with null.
     */
    @Expose
    @SerializedName("destination_addresses")
    private ArrayList<TripStopAddresses> destinationAddresses = new ArrayList<>();

  /**
   * Uses the same empty-list default as above. This list and the two string lists below hold
   * whatever values the caller adds, with no deduplication or ordering.
   */
  @Expose
    @SerializedName("accessibility")
    private ArrayList<String> accessibility=new ArrayList<>();

    @Expose
    @SerializedName("received_trip_from_gender")
    private ArrayList<String> receivedTripFromGender = new ArrayList<>();

    @Expose
    @SerializedName("provider_language")
    private ArrayList<String> providerLanguage = new ArrayList<>();

    /**
     * pickup_details and delivery_details share the element type Addresses but are serialized as
     * two separate arrays.
     */
    @Expose
    @SerializedName("pickup_details")
    private ArrayList<Addresses> pickupDetails = new ArrayList<>();

    @Expose
    @SerializedName("delivery_details")
    private ArrayList<Addresses> deliveryDetails = new ArrayList<>();

  @Expose
    @SerializedName("car_rental_id")
    private String carRentalId;
    @Expose
    @SerializedName("boat_ticket_check")
    private int boatTicketCheck;

    /**
     * selected_transit_service, selected_transit_type_number and selected_procedure have setters
     * but no getters here, so their values reach the outside only through the serialized JSON.
     */
    @Expose
    @SerializedName("selected_transit_service")
    private int selectedTransitService;

    @Expose
    @SerializedName("selected_transit_type_number")
    private int selectedTransitTypeNumber;

    @Expose
    @SerializedName("selected_procedure")
    private int selectedProcedure;

    /**
     * Gson writes this field as d_latitude, taking the name from the annotation. The accessors
     * keep a lowercase d after get and set, as in getdLatitude and setdLatitude.
     */
    @Expose
    @SerializedName("d_latitude")
    private Double dLatitude;

    @Expose
    @SerializedName("d_longitude")
    private Double dLongitude;

    /**
     * Both helper counts are primitive ints, so they are sent as 0 unless a setter is called.
     */
    @Expose
    @SerializedName("number_of_helpers_download")
    private int numberOfHelpersDownload;

    @Expose
    @SerializedName("number_of_helpers_load")
    private int numberOfHelpersLoad;

    @Expose
    @SerializedName("trip_type")
    private int tripType;



  /**
   * Holds CityStopAddress elements, a different element type from destinationAddresses, which
   * holds TripStopAddresses. Each list is serialized independently under its own key.
   */
  @Expose
    @SerializedName("destination_stops")
    private ArrayList<CityStopAddress> destinationStops = new ArrayList<>();

    @Expose
    @SerializedName("courier_type")
    private int courierType;

    /**
     * Kept apart from serviceTypeId; each has its own key, and setting one does not fill the
     * other.
     */
    @Expose
    @SerializedName("selected_service_id")
    private String selectedServiceId;

    /**
     * Getters for list fields return the stored list itself, not a copy, so a caller that adds to
     * it changes what this object serializes.
     */
    public ArrayList<String> getAccessibility() {
        return accessibility;
    }

    public int getBoatTicketCheck() {
        return boatTicketCheck;
    }

    public String getCarRentalId() {
        return carRentalId;
    }

    public String getCorporateId() {
        return corporateId;
    }

    public int getCourierType() {
        return courierType;
    }

    public ArrayList<Addresses> getDeliveryDetails() {
        return deliveryDetails;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public ArrayList<TripStopAddresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public ArrayList<CityStopAddress> getDestinationStops() {
        return destinationStops;
    }

    public Double getEstimatedDistance() {
        return estimatedDistance;
    }

    public Double getFixedPrice() {
        return fixedPrice;
    }

    public Boolean getIsFixedFare() {
        return isFixedFare;
    }

    public Integer getIsSurgeHours() {
        return isSurgeHours;
    }

    public int getIsUseCapacity() {
        return isUseCapacity;
    }

    public int getIsUseModel() {
        return isUseModel;
    }

    public int getIsUseSpecification() {
        return isUseSpecification;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getNightShift() {
        return nightShift;
    }

    public int getNumberOfHelpersDownload() {
        return numberOfHelpersDownload;
    }

    public int getNumberOfHelpersLoad() {
        return numberOfHelpersLoad;
    }

    public Integer getPaymentMode() {
        return paymentMode;
    }

    public ArrayList<Addresses> getPickupDetails() {
        return pickupDetails;
    }

    public String getPromoId() {
        return promoId;
    }

    public ArrayList<String> getProviderLanguage() {
        return providerLanguage;
    }

    public ArrayList<String> getReceivedTripFromGender() {
        return receivedTripFromGender;
    }

    public String getSelectedCapacityId() {
        return selectedCapacityId;
    }

    public String getSelectedCapacityName() {
        return selectedCapacityName;
    }

    public String getSelectedModelId() {
        return selectedModelId;
    }

    public String getSelectedModelName() {
        return selectedModelName;
    }

    public String getSelectedServiceId() {
        return selectedServiceId;
    }

    public String getSelectedServiceName() {
        return selectedServiceName;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getSpecificationId() {
        return specificationId;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public String getStartTime() {
        return startTime;
    }

    public Double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getToken() {
        return token;
    }

    public int getTripType() {
        return tripType;
    }

    public String getUserId() {
        return userId;
    }

    public Double getdLatitude() {
        return dLatitude;
    }

    public Double getdLongitude() {
        return dLongitude;
    }

    /**
     * List setters store the passed reference without copying. Passing null replaces the empty
     * default, and Gson then omits the key under its default settings.
     */
    public void setAccessibility(ArrayList<String> accessibility) {
        this.accessibility = accessibility;
    }

    public void setBoatTicketCheck(int boatTicketCheck) {
        this.boatTicketCheck = boatTicketCheck;
    }

    public void setCarRentalId(String carRentalId) {
        this.carRentalId = carRentalId;
    }

    public void setCorporateId(String corporateId) {
        this.corporateId = corporateId;
    }

    public void setCourierType(int courierType) {
        this.courierType = courierType;
    }

    public void setDeliveryDetails(ArrayList<Addresses> deliveryDetails) {
        this.deliveryDetails = deliveryDetails;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setDestinationAddresses(ArrayList<TripStopAddresses> destinationAddresses) {
        this.destinationAddresses = destinationAddresses;
    }

    public void setDestinationStops(ArrayList<CityStopAddress> destinationStops) {
        this.destinationStops = destinationStops;
    }

    public void setEstimatedDistance(Double estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    public void setFixedPrice(Double fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public void setIsFixedFare(Boolean isFixedFare) {
        this.isFixedFare = isFixedFare;
    }

    public void setIsSurgeHours(Integer isSurgeHours) {
        this.isSurgeHours = isSurgeHours;
    }

    /**
     * Writes the same field as setUseService below.
     */
    public void setIsUseService(int isUseService) {
        this.isUseService = isUseService;
    }

    public void setIsUseSpecification(int isUseSpecification) {
        this.isUseSpecification = isUseSpecification;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setNightShift(int nightShift) {
        this.nightShift = nightShift;
    }

    public void setNumberOfHelpersDownload(int numberOfHelpersDownload) {
        this.numberOfHelpersDownload = numberOfHelpersDownload;
    }

    public void setNumberOfHelpersLoad(int numberOfHelpersLoad) {
        this.numberOfHelpersLoad = numberOfHelpersLoad;
    }

    public void setPaymentMode(Integer paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPickupDetails(ArrayList<Addresses> pickupDetails) {
        this.pickupDetails = pickupDetails;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public void setProviderLanguage(ArrayList<String> providerLanguage) {
        this.providerLanguage = providerLanguage;
    }

    public void setReceivedTripFromGender(ArrayList<String> receivedTripFromGender) {
        this.receivedTripFromGender = receivedTripFromGender;
    }

    public void setSelectedCapacityId(String selectedCapacityId) {
        this.selectedCapacityId = selectedCapacityId;
    }

    public void setSelectedCapacityName(String selectedCapacityName) {
        this.selectedCapacityName = selectedCapacityName;
    }

    public void setSelectedModelId(String selectedModelId) {
        this.selectedModelId = selectedModelId;
    }

    public void setSelectedModelName(String selectedModelName) {
        this.selectedModelName = selectedModelName;
    }

    public void setSelectedProcedure(int selectedProcedure) {
        this.selectedProcedure = selectedProcedure;
    }

    public void setSelectedServiceId(String selectedServiceId) {
        this.selectedServiceId = selectedServiceId;
    }

    public void setSelectedServiceName(String selectedServiceName) {
        this.selectedServiceName = selectedServiceName;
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

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public void setSpecificationId(String specificationId) {
        this.specificationId = specificationId;
    }

    public void setSpecificationName(String specificationName) {
        this.specificationName = specificationName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSurgeMultiplier(Double surgeMultiplier) {
        this.surgeMultiplier = surgeMultiplier;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    /**
     * Stores into isUseCapacity. The accessor pair is getIsUseCapacity/setUseCapacity, so a search
     * for setIsUseCapacity finds nothing.
     */
    public void setUseCapacity(int useCapacity) {
        isUseCapacity = useCapacity;
    }

    /**
     * Pairs with getIsUseModel and writes isUseModel.
     */
    public void setUseModel(int useModel) {
        isUseModel = useModel;
    }

    /**
     * Same effect as setIsUseService; either call sets is_use_service.
     */
    public void setUseService(int useService) {
        isUseService = useService;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setdLatitude(Double dLatitude) {
        this.dLatitude = dLatitude;
    }

    public void setdLongitude(Double dLongitude) {
        this.dLongitude = dLongitude;
    }
}
