/*
 * Gson model of one trip as the server sends it. It holds addresses and coordinates, integer and
 * boolean status flags, the chosen vehicle model, capacity and service entries, and the separate
 * fare and payment lines. Each field is filled by reflection from the key in its SerializedName. A
 * key missing from the JSON leaves an object field null and a number or boolean at 0 or false.
 * Apart from setPromoId the object is read-only once parsed, and the parcel path round-trips the
 * whole current state through Gson.
 */
package com.jalnoria.eber.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A trip as sent by the server: addresses, state flags, vehicle choices and the fare lines.
 * Parcelable: the parcel carries the trip as its JSON text, so every field (the nested models
 * included) travels without each of them having to be Parcelable.
 */
public class Trip implements Parcelable {

    /**
     * Stops as actually visited, kept apart from tripStopAddresses although both hold
     * TripStopAddresses; each entry's parseLocationValues turns its string coordinates into
     * numbers.
     */
    @SerializedName("actual_trip_stop_address")
    @Expose
    private ArrayList<TripStopAddresses> actualTripStopAddress;
    @SerializedName("assigned_partner_name")
    @Expose
    private String assignedPartnerName;
    /**
     * Typed as Helper, the same type as the entries of helperList, so both are read the same way.
     */
    @SerializedName("assigned_provider_details")
    @Expose
    private Helper assignedProviderDetails;
    /**
     * Two vehicle blocks from two separate keys; nothing in this class links, merges or chooses
     * between them.
     */
    @SerializedName("assigned_vehicle_details")
    @Expose
    private AssignedVehicleDetails assignedVehicleDetails;
    @SerializedName("assigned_vehicle_details2")
    @Expose
    private AssignedVehicleDetails assignedVehicleDetails2;
    /**
     * capacityDetails, modelDetail and serviceDetails all map to TypeModelDetail. When a trip is
     * parcelled they travel inside the JSON text, not through TypeModelDetail's own Parcel code,
     * so that class's public isSelected field is written as an ordinary JSON key as well.
     */
    @SerializedName("capacity_details")
    @Expose
    private TypeModelDetail capacityDetails;
    /**
     * Money values are stored exactly as received; no amount in this class is computed from the
     * others, so any total shown must come from these fields as sent.
     */
    @SerializedName("card_payment")
    @Expose
    private double cardPayment;
    @SerializedName("car_rental_id")
    @Expose
    private String carRentalId;
    @SerializedName("cash_payment")
    @Expose
    private double cashPayment;
    /**
     * Kept as a raw string from confirmed_provider; the class never compares it with
     * assignedProviderDetails.
     */
    @SerializedName("confirmed_provider")
    @Expose
    private String confirmedProvider;
    @SerializedName("currencycode")
    @Expose
    private String currencycode;
    /**
     * Pickup and delivery points come as two separate Addresses lists, each null if its key is
     * absent.
     */
    @SerializedName("delivery_details")
    @Expose
    private ArrayList<Addresses> deliveryDetails;
    @SerializedName("destination_address")
    @Expose
    private String destinationAddress;
    /**
     * Coordinates arrive as a JSON number array and are kept as boxed Doubles; the list is null
     * when the key is missing, so check before indexing.
     */
    @SerializedName("destination_location")
    @Expose
    private List<Double> destinationLocation;
    @SerializedName("destination_stops")
    @Expose
    private ArrayList<CityStopAddress> destinationStops;
    @SerializedName("distance_cost")
    @Expose
    private double distanceCost;
    @SerializedName("fixed_price")
    @Expose
    private double fixedPrice;
    /**
     * helperList is returned as the live list; an empty JSON array gives an empty list and a
     * missing key gives null.
     */
    @SerializedName("helper_list")
    @Expose
    private ArrayList<Helper> helperList;
    @SerializedName("_id")
    @Expose
    private String id;
    /**
     * imageUrl and podImageUrl are separate string lists from separate keys.
     */
    @SerializedName("image_url")
    @Expose
    private ArrayList<String> imageUrl;
    /**
     * The initial destination is kept under its own keys beside destinationAddress and
     * destinationLocation; this class never copies one into the other.
     */
    @SerializedName("initial_destination_address")
    @Expose
    private String initialDestinationAddress;
    @SerializedName("initial_destination_location")
    @Expose
    private List<Double> initialDestinationLocation;
    @SerializedName("invoice_number")
    @Expose
    private String invoiceNumber;
    /**
     * The is_ flags arrive as JSON integers, not booleans, so they are held and returned as int
     * and must be compared numerically.
     */
    @SerializedName("is_cancellation_fee")
    @Expose
    private int isCancellationFee;
    @SerializedName("is_min_fare_used")
    @Expose
    private int isMinFareUsed;
    @SerializedName("is_provider_rated")
    @Expose
    private int isProviderRated;
    @SerializedName("is_provider_status")
    @Expose
    private int isProviderStatus;
    @SerializedName("is_trip_cancelled")
    @Expose
    private int isTripCancelled;
    @SerializedName("is_trip_cancelled_by_user")
    @Expose
    private int isTripCancelledByUser;
    @SerializedName("is_trip_completed")
    @Expose
    private int isTripCompleted;
    @SerializedName("is_trip_end")
    @Expose
    private int isTripEnd;
    @SerializedName("is_user_invoice_show")
    @Expose
    private int isUserInvoiceShow;
    @SerializedName("model_detail")
    @Expose
    private TypeModelDetail modelDetail;
    /**
     * Gateway and payment mode are integer codes taken as sent; nothing here maps them to names.
     */
    @SerializedName("payment_gateway_type")
    @Expose
    private int paymentGatewayType;
    @SerializedName("payment_mode")
    @Expose
    private int paymentMode;
    @SerializedName("pickup_details")
    @Expose
    private ArrayList<Addresses> pickupDetails;
    @SerializedName("pod_image_url")
    @Expose
    private ArrayList<String> podImageUrl;
    /**
     * The only field with a setter; see setPromoId.
     */
    @SerializedName("promo_id")
    @Expose
    private String promoId;
    @SerializedName("promo_payment")
    @Expose
    private double promoPayment;
    @SerializedName("provider_first_name")
    @Expose
    private String providerFirstName;
    @SerializedName("provider_last_name")
    @Expose
    private String providerLastName;
    @SerializedName("referral_payment")
    @Expose
    private double referralPayment;
    @SerializedName("remaining_payment")
    @Expose
    private double remainingPayment;
    /**
     * selectedCourierType is an integer code, separate from the courierType inside the
     * TypeModelDetail entries.
     */
    @SerializedName("selected_courier_type")
    @Expose
    private int selectedCourierType;
    /**
     * Times are kept as the raw strings the server sends; nothing here parses them or applies the
     * timezone field.
     */
    @SerializedName("server_start_time_for_schedule")
    @Expose
    private String serverStartTimeForSchedule;
    @SerializedName("service_details")
    @Expose
    private TypeModelDetail serviceDetails;
    @SerializedName("service_type_id")
    @Expose
    private String serviceTypeId;
    @SerializedName("service_type_name")
    @Expose
    private String serviceTypeName;
    @SerializedName("source_address")
    @Expose
    private String sourceAddress;
    @SerializedName("source_location")
    @Expose
    private List<Double> sourceLocation;
    /**
     * Null when the key is absent; an empty JSON array gives an empty list instead.
     */
    @SerializedName("split_payment_users")
    @Expose
    private ArrayList<SplitPaymentRequest> splitPaymentUsers;
    @SerializedName("surge_fee")
    @Expose
    private double surgeFee;
    @SerializedName("surge_multiplier")
    @Expose
    private double surgeMultiplier;
    @SerializedName("tax_fee")
    @Expose
    private double taxFee;
    @SerializedName("time_cost")
    @Expose
    private double timeCost;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    @SerializedName("tip_amount")
    @Expose
    private double tipAmount;
    @SerializedName("toll_amount")
    @Expose
    private double tollAmount;
    /**
     * total and totalAfterSurgeFees come from separate keys; neither is derived here from surgeFee
     * or surgeMultiplier.
     */
    @SerializedName("total")
    @Expose
    private double total;
    @SerializedName("total_after_surge_fees")
    @Expose
    private double totalAfterSurgeFees;
    /**
     * Distance and time here are the values in the trip document; the socket update model carries
     * its own copies, and this class never reads from it.
     */
    @SerializedName("total_distance")
    @Expose
    private double totalDistance;
    @SerializedName("total_time")
    @Expose
    private double totalTime;
    @SerializedName("trip_stop_addresses")
    @Expose
    private ArrayList<TripStopAddresses> tripStopAddresses;
    /**
     * tripType is an integer code and tripTypeAmount its matching amount, both as sent.
     */
    @SerializedName("trip_type")
    @Expose
    private int tripType;
    @SerializedName("trip_type_amount")
    @Expose
    private double tripTypeAmount;
    /**
     * uniqueId is a number from unique_id, distinct from the string id taken from _id.
     */
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("unit")
    @Expose
    private int unit;
    @SerializedName("user_create_time")
    @Expose
    private String userCreateTime;
    @SerializedName("user_miscellaneous_fee")
    @Expose
    private double userMiscellaneousFee;
    @SerializedName("user_tax_fee")
    @Expose
    private double userTaxFee;
    @SerializedName("waiting_time_cost")
    @Expose
    private double waitingTimeCost;
    @SerializedName("wallet_payment")
    @Expose
    private double walletPayment;
    /**
     * These four keys arrive as JSON booleans, unlike the integer is_ flags above.
     */
    @SerializedName("favourite_provider")
    @Expose
    private boolean favouriteProvider;
    @SerializedName("fixed_fare")
    @Expose
    private boolean fixedFare;
    @SerializedName("is_tip")
    @Expose
    private boolean isTip;
    @SerializedName("ride_share")
    @Expose
    private boolean rideShare;

    /**
     * Public no-argument constructor that Gson uses, so every field starts at its Java default
     * until a JSON key overwrites it.
     */
    public Trip() {
    }

    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel in) {
            // Reads the one string writeToParcel wrote and parses it with a fresh Gson instance.
            // Nothing else may be written or read around it, or reads and writes fall out of step.
            return new Gson().fromJson(in.readString(), Trip.class);
        }

        @Override
        public Trip[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new Trip[size];
        }
    };

    /**
     * List getters hand out the trip's own list, not a copy, so changes made through them show in
     * later reads and in the next parcel write.
     */
    public ArrayList<TripStopAddresses> getActualTripStopAddress() {
        return actualTripStopAddress;
    }

    public String getAssignedPartnerName() {
        return assignedPartnerName;
    }

    public Helper getAssignedProviderDetails() {
        return assignedProviderDetails;
    }

    public AssignedVehicleDetails getAssignedVehicleDetails() {
        return assignedVehicleDetails;
    }

    public AssignedVehicleDetails getAssignedVehicleDetails2() {
        return assignedVehicleDetails2;
    }

    public TypeModelDetail getCapacityDetails() {
        return capacityDetails;
    }

    public double getCardPayment() {
        return cardPayment;
    }

    public String getCarRentalId() {
        return carRentalId;
    }

    public double getCashPayment() {
        return cashPayment;
    }

    public String getConfirmedProvider() {
        return confirmedProvider;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public ArrayList<Addresses> getDeliveryDetails() {
        return deliveryDetails;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public List<Double> getDestinationLocation() {
        return destinationLocation;
    }

    public ArrayList<CityStopAddress> getDestinationStops() {
        return destinationStops;
    }

    public double getDistanceCost() {
        return distanceCost;
    }

    public double getFixedPrice() {
        return fixedPrice;
    }

    public ArrayList<Helper> getHelperList() {
        return helperList;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getImageUrl() {
        return imageUrl;
    }

    public String getInitialDestinationAddress() {
        return initialDestinationAddress;
    }

    public List<Double> getInitialDestinationLocation() {
        return initialDestinationLocation;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public int getIsCancellationFee() {
        return isCancellationFee;
    }

    public int getIsMinFareUsed() {
        return isMinFareUsed;
    }

    public int getIsProviderRated() {
        return isProviderRated;
    }

    public int getIsProviderStatus() {
        return isProviderStatus;
    }

    public int getIsTripCancelled() {
        return isTripCancelled;
    }

    public int getIsTripCancelledByUser() {
        return isTripCancelledByUser;
    }

    public int getIsTripCompleted() {
        return isTripCompleted;
    }

    public int getIsTripEnd() {
        return isTripEnd;
    }

    public int getIsUserInvoiceShow() {
        return isUserInvoiceShow;
    }

    public TypeModelDetail getModelDetail() {
        return modelDetail;
    }

    public int getPaymentGatewayType() {
        return paymentGatewayType;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public ArrayList<Addresses> getPickupDetails() {
        return pickupDetails;
    }

    public ArrayList<String> getPodImageUrl() {
        return podImageUrl;
    }

    public String getPromoId() {
        return promoId;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public String getProviderFirstName() {
        return providerFirstName;
    }

    public String getProviderLastName() {
        return providerLastName;
    }

    public double getReferralPayment() {
        return referralPayment;
    }

    public double getRemainingPayment() {
        return remainingPayment;
    }

    public int getSelectedCourierType() {
        return selectedCourierType;
    }

    public String getServerStartTimeForSchedule() {
        return serverStartTimeForSchedule;
    }

    public TypeModelDetail getServiceDetails() {
        return serviceDetails;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public List<Double> getSourceLocation() {
        return sourceLocation;
    }

    public ArrayList<SplitPaymentRequest> getSplitPaymentUsers() {
        return splitPaymentUsers;
    }

    public double getSurgeFee() {
        return surgeFee;
    }

    public double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    public double getTaxFee() {
        return taxFee;
    }

    public double getTimeCost() {
        return timeCost;
    }

    public String getTimezone() {
        return timezone;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public double getTollAmount() {
        return tollAmount;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalAfterSurgeFees() {
        return totalAfterSurgeFees;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public ArrayList<TripStopAddresses> getTripStopAddresses() {
        return tripStopAddresses;
    }

    public int getTripType() {
        return tripType;
    }

    public double getTripTypeAmount() {
        return tripTypeAmount;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getUnit() {
        return unit;
    }

    public String getUserCreateTime() {
        return userCreateTime;
    }

    public double getUserMiscellaneousFee() {
        return userMiscellaneousFee;
    }

    public double getUserTaxFee() {
        return userTaxFee;
    }

    public double getWaitingTimeCost() {
        return waitingTimeCost;
    }

    public double getWalletPayment() {
        return walletPayment;
    }

    public boolean isFavouriteProvider() {
        return favouriteProvider;
    }

    public boolean isFixedFare() {
        return fixedFare;
    }

    /**
     * Getter for the is_tip boolean; the name carries the is prefix twice because the field itself
     * is named isTip.
     */
    public boolean isIsTip() {
        return isTip;
    }

    public boolean isRideShare() {
        return rideShare;
    }

    /**
     * Sets the promo id on this object only; because writeToParcel serialises current field
     * values, the new id travels with the next parcel.
     */
    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    @Override
    public int describeContents() {
        // The parcel holds only a string and no file descriptors, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialises every non-transient field by reflection, nested lists and models included,
        // into one string. With a plain Gson instance the Expose marks filter nothing, so a new
        // field only needs its SerializedName to be carried.
        dest.writeString(new Gson().toJson(this));
    }
}
