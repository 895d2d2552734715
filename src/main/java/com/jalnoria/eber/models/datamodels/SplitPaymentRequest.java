/*
 * Read-only Gson model of a split-payment entry. It holds the user's name, phone and picture, an
 * amount with its currency, a payment mode string, three int status fields and three identifiers.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A split-payment request: one user asked to share a trip's payment.
 */
public class SplitPaymentRequest {

    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    /**
     * id, userId and tripId come from three separate keys, and none is derived from another.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("picture")
    @Expose
    private String picture;
    /**
     * status, isTripEnd and paymentStatus are ints, so a missing key reads as 0, the same as a 0
     * sent by the server.
     */
    @SerializedName("status")
    @Expose
    private int status;
    /**
     * total is a double, and the currency is a separate string, so showing an amount such as 12.5
     * with its currency needs both fields.
     */
    @SerializedName("total")
    @Expose
    private double total;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * paymentMode is a string here, while PaymentModeDialog reports modes as the ints 0 and 1, so
     * values must be converted before they are compared.
     */
    @SerializedName("payment_mode")
    @Expose
    private String paymentMode;
    @SerializedName("is_trip_end")
    @Expose
    private int isTripEnd;
    @SerializedName("payment_status")
    @Expose
    private int paymentStatus;
    @SerializedName("trip_id")
    @Expose
    private String tripId;

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    public int getStatus() {
        return status;
    }

    public double getTotal() {
        return total;
    }

    public String getUserId() {
        return userId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public int getIsTripEnd() {
        return isTripEnd;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public String getTripId() {
        return tripId;
    }
}
