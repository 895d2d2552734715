/*
 * Models a country and its phone number rules. Gson fills it from JSON, and Android passes it
 * between components as a Parcelable. writeToParcel writes the six fields in a fixed order, and
 * the protected constructor reads them back in that same order. CREATOR is what Android uses to
 * rebuild instances from a Parcel.
 */
package com.jalnoria.eber.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country with its phone rules. Parcelable, so the reading constructor and writeToParcel must
 * stay in step field for field.
 */
public class Country implements Parcelable {

    @SerializedName("country_name")
    @Expose
    private String countryName;
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("phone_number_length")
    @Expose
    private int phoneNumberLength;
    @SerializedName("phone_number_min_length")
    @Expose
    private int phoneNumberMinLength;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("referral")
    @Expose
    private boolean referral;

    /**
     * The no-argument constructor lets instances be built directly, and Gson uses it when creating
     * objects to fill.
     */
    public Country() {
    }

    /**
     * Reads must match the writeToParcel order exactly. Swapping the two strings here would
     * silently exchange their values, and putting an int where a string was written would misread
     * the rest of the parcel.
     */
    protected Country(Parcel in) {
        countryName = in.readString();
        countryPhoneCode = in.readString();
        phoneNumberLength = in.readInt();
        phoneNumberMinLength = in.readInt();
        countryCode = in.readString();
        // A boolean travels as one byte: 1 is written for true, and any nonzero byte reads back as
        // true.
        referral = in.readByte() != 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String getCountryName() {
        return countryName;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public int getPhoneNumberLength() {
        return phoneNumberLength;
    }

    public int getPhoneNumberMinLength() {
        return phoneNumberMinLength;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isReferral() {
        return referral;
    }

    /**
     * Only the two length fields have setters, so phone rules can be adjusted on an instance after
     * parsing while the other fields stay as received.
     */
    public void setPhoneNumberLength(int phoneNumberLength) {
        this.phoneNumberLength = phoneNumberLength;
    }

    public void setPhoneNumberMinLength(int phoneNumberMinLength) {
        this.phoneNumberMinLength = phoneNumberMinLength;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryName);
        dest.writeString(countryPhoneCode);
        dest.writeInt(phoneNumberLength);
        dest.writeInt(phoneNumberMinLength);
        dest.writeString(countryCode);
        dest.writeByte((byte) (referral ? 1 : 0));
    }
}
