/*
 * Read-only Gson model of the admin settings. Each private field is filled from its
 * @SerializedName key, and the class offers only getters, so values change only when a new
 * response is parsed. Keys missing from the JSON leave strings null, ints 0 and booleans false.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server-side settings sent with the settings response (admin_settings).
 */
public class AdminSettings {

    @SerializedName("admin_phone")
    @Expose
    private String adminPhone;
    /**
     * Keys, phone numbers and URLs arrive with the settings response at runtime, so each of these
     * strings is null until a response containing it has been parsed.
     */
    @SerializedName("android_places_auto_complete_key")
    @Expose
    private String androidPlacesAutoCompleteKey;
    @SerializedName("android_user_app_google_key")
    @Expose
    private String androidUserAppGoogleKey;
    /**
     * The version code is kept as a string, so any comparison with the app's integer version code
     * must parse it first. As strings, "10" sorts before "9".
     */
    @SerializedName("android_user_app_version_code")
    @Expose
    private String androidUserAppVersionCode;
    @SerializedName("contact_us_email")
    @Expose
    private String contactUsEmail;
    @SerializedName("image_base_url")
    @Expose
    private String imageBaseUrl;
    /**
     * If either phone length key is missing, it reads as 0. Both missing gives a 0 to 0 range that
     * only an empty number fits.
     */
    @SerializedName("maximum_phone_number_length")
    @Expose
    private int maximumPhoneNumberLength;
    /**
     * Upper limit on split users as a plain int, read as 0 when the key is absent.
     */
    @SerializedName("max_split_user")
    @Expose
    private int maxSplitUser;
    @SerializedName("minimum_phone_number_length")
    @Expose
    private int minimumPhoneNumberLength;
    @SerializedName("privacy_policy_url")
    @Expose
    private String privacyPolicyUrl;
    /**
     * scheduledRequestPreStartMinute and scheduleRequestLimit are plain ints, and a missing key
     * yields 0 rather than an error.
     */
    @SerializedName("scheduled_request_pre_start_minute")
    @Expose
    private int scheduledRequestPreStartMinute;
    @SerializedName("schedule_request_limit")
    @Expose
    private int scheduleRequestLimit;
    @SerializedName("stripe_publishable_key")
    @Expose
    private String stripePublishableKey;
    @SerializedName("terms_and_condition_url")
    @Expose
    private String termsAndConditionUrl;
    @SerializedName("twilio_number")
    @Expose
    private String twilioNumber;
    @SerializedName("user_ads_url")
    @Expose
    private String userAdsUrl;
    @SerializedName("user_app_insta_ad_url")
    @Expose
    private String userAppInstaAdUrl;
    /**
     * Unlike the int flags in CityDetail, these are Java booleans. The JSON must therefore carry
     * true or false, or the strings "true" or "false", because a numeric 0 or 1 makes Gson throw
     * while parsing.
     */
    @SerializedName("allow_multiple_stops")
    @Expose
    private boolean allowMultipleStops;
    /**
     * This boolean is separate from the version code string, and nothing in this class combines
     * the two.
     */
    @SerializedName("android_user_app_force_update")
    @Expose
    private boolean androidUserAppForceUpdate;
    @SerializedName("show_estimation_in_user_app")
    @Expose
    private boolean showEstimationInUserApp;
    @SerializedName("split_payment")
    @Expose
    private boolean splitPayment;
    @SerializedName("twilio_call_masking")
    @Expose
    private boolean twilioCallMasking;
    @SerializedName("user_email_verification")
    @Expose
    private boolean userEmailVerification;
    @SerializedName("user_path")
    @Expose
    private boolean userPath;
    @SerializedName("user_sms")
    @Expose
    private boolean userSms;
    @SerializedName("user_social_login")
    @Expose
    private boolean userSocialLogin;

    public String getAdminPhone() {
        return adminPhone;
    }

    public String getAndroidPlacesAutoCompleteKey() {
        return androidPlacesAutoCompleteKey;
    }

    public String getAndroidUserAppGoogleKey() {
        return androidUserAppGoogleKey;
    }

    public String getAndroidUserAppVersionCode() {
        return androidUserAppVersionCode;
    }

    public String getContactUsEmail() {
        return contactUsEmail;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public int getMaximumPhoneNumberLength() {
        return maximumPhoneNumberLength;
    }

    public int getMaxSplitUser() {
        return maxSplitUser;
    }

    public int getMinimumPhoneNumberLength() {
        return minimumPhoneNumberLength;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public int getScheduledRequestPreStartMinute() {
        return scheduledRequestPreStartMinute;
    }

    public int getScheduleRequestLimit() {
        return scheduleRequestLimit;
    }

    public String getStripePublishableKey() {
        return stripePublishableKey;
    }

    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public String getTwilioNumber() {
        return twilioNumber;
    }

    public String getUserAdsUrl() {
        return userAdsUrl;
    }

    public String getUserAppInstaAdUrl() {
        return userAppInstaAdUrl;
    }

    public boolean isAllowMultipleStops() {
        return allowMultipleStops;
    }

    public boolean isAndroidUserAppForceUpdate() {
        return androidUserAppForceUpdate;
    }

    public boolean isShowEstimationInUserApp() {
        return showEstimationInUserApp;
    }

    public boolean isSplitPayment() {
        return splitPayment;
    }

    public boolean isTwilioCallMasking() {
        return twilioCallMasking;
    }

    public boolean isUserEmailVerification() {
        return userEmailVerification;
    }

    public boolean isUserPath() {
        return userPath;
    }

    public boolean isUserSms() {
        return userSms;
    }

    public boolean isUserSocialLogin() {
        return userSocialLogin;
    }
}
