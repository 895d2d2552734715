/*
 * Gson model of the signed-in user: profile and contact strings, and country data both as a plain
 * name and as a nested Country object. It also holds corporate details, referral data, a token and
 * integer status flags. With getters only, the object is read-only after parsing, so a changed
 * user means parsing a new response.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user as sent by login, register, update and the settings response.
 */
public class UserData {

    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * Nested objects stay null when their key is missing, so callers must check corporateDetail
     * and countryDetail before use.
     */
    @SerializedName("corporate_detail")
    @Expose
    private CorporateDetail corporateDetail;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("country_detail")
    @Expose
    private Country countryDetail;
    /**
     * Phone number and country phone code are separate strings; this class never joins them.
     */
    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    /**
     * Status flags are integers as sent and default to 0 when a key is absent.
     */
    @SerializedName("is_approved")
    @Expose
    private int isApproved;
    @SerializedName("is_document_uploaded")
    @Expose
    private int isDocumentUploaded;
    @SerializedName("is_provider_status")
    @Expose
    private int isProviderStatus;
    @SerializedName("is_referral")
    @Expose
    private int isReferral;
    @SerializedName("is_trip_end")
    @Expose
    private int isTripEnd;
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
     * Three ids are kept, providerId, tripId and userId, each from its own key; nothing here
     * checks that any is set.
     */
    @SerializedName("provider_id")
    @Expose
    private String providerId;
    @SerializedName("referral_code")
    @Expose
    private String referralCode;
    /**
     * socialIds is null, not empty, when the key is absent.
     */
    @SerializedName("social_ids")
    @Expose
    private List<String> socialIds;
    /**
     * The token is stored and returned as a plain string, with no handling of its own.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("trip_id")
    @Expose
    private String tripId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * walletCurrencyCode is kept apart from countryDetail; the class does not derive one from the
     * other.
     */
    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public CorporateDetail getCorporateDetail() {
        return corporateDetail;
    }

    public String getCountry() {
        return country;
    }

    public Country getCountryDetail() {
        return countryDetail;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public int getIsDocumentUploaded() {
        return isDocumentUploaded;
    }

    public int getIsProviderStatus() {
        return isProviderStatus;
    }

    public int getIsReferral() {
        return isReferral;
    }

    public int getIsTripEnd() {
        return isTripEnd;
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

    public String getProviderId() {
        return providerId;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public List<String> getSocialIds() {
        return socialIds;
    }

    public String getToken() {
        return token;
    }

    public String getTripId() {
        return tripId;
    }

    public String getUserId() {
        return userId;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }
}
