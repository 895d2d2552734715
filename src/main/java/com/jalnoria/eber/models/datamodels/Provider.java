/*
 * Read-only Gson model of a provider as sent by the server, covering identity, contact, vehicle,
 * rating and location fields.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Provider {

    @SerializedName("car_model")
    @Expose
    private String carModel;
    @SerializedName("car_number")
    @Expose
    private String carNumber;
    /**
     * The country phone code and the phone number are separate strings, and a full international
     * number needs both joined.
     */
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("first_name")
    @Expose
    private String firstName;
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
     * Coordinates arrive as a JSON array of numbers. The list is null when the key is absent, and
     * the order of its values follows the response.
     */
    @SerializedName("provider_location")
    @Expose
    private List<Double> providerLocation;
    /**
     * rate is a double such as 4.5. A missing key gives 0.0, which is indistinguishable from a
     * real zero rating.
     */
    @SerializedName("rate")
    @Expose
    private double rate;

    public String getCarModel() {
        return carModel;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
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

    public List<Double> getProviderLocation() {
        return providerLocation;
    }

    public double getRate() {
        return rate;
    }
}
