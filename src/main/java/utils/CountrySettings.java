/*
 * Wraps one private SharedPreferences file behind a process-wide instance, with a key constant and
 * a setter or getter per value. Every setter commits through apply, so the next getter sees the
 * value at once while the disk write happens in the background. Each getter supplies its own
 * default for a key never written, and clear removes only the keys in USER_KEYS. A key must always
 * be written and read as one type, since getInt on a key stored as a boolean throws
 * ClassCastException.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store over SharedPreferences: the signed-in user and session, the admin
 * and city settings sent by the server, and the user's own app settings. Every value is written
 * and read under the same name, so a value set by the response handler is read back by the
 * screens. Unset strings read as "", except the Places key, which reads as null.
 */
public class CountrySettings {

    /**
     * The file name and the key strings below are the names on disk; renaming any of them starts
     * from an empty value and leaves the old one unread.
     */
    private static final String PREF_NAME = "app_preferences";
    private static final String KEY_SESSION_TOKEN = "session_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TRIP_ID = "trip_id";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_COUNTRY_PHONE_CODE = "country_phone_code";
    private static final String KEY_PICTURE = "picture";
    private static final String KEY_CITY = "city";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_COUNTRY_NAME = "country_name";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_SOCIAL_ID = "social_id";
    private static final String KEY_REFERRAL_CODE = "referral_code";
    private static final String KEY_REFERRAL = "referral";
    private static final String KEY_COUNTRY_REFERRAL = "country_referral";
    private static final String KEY_DOCUMENT_UPLOADED = "document_uploaded";
    private static final String KEY_APPROVED = "approved";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_SHOW_ESTIMATION = "show_estimation";
    private static final String KEY_GOOGLE_KEY = "google_key";
    private static final String KEY_PLACES_KEY = "places_key";
    private static final String KEY_STRIPE_KEY = "stripe_key";
    private static final String KEY_TWILIO_NUMBER = "twilio_number";
    private static final String KEY_TERMS_URL = "terms_url";
    private static final String KEY_PRIVACY_URL = "privacy_url";
    private static final String KEY_EMAIL_REQUIRED = "email_required";
    private static final String KEY_SOCIAL_LOGIN = "social_login";
    private static final String KEY_SMS_ENABLED = "sms_enabled";
    private static final String KEY_ADMIN_EMAIL = "admin_email";
    private static final String KEY_ADMIN_CONTACT = "admin_contact";
    private static final String KEY_SCHEDULED_PRE_START_MINUTE = "scheduled_pre_start_minute";
    private static final String KEY_SHOW_PATH = "show_path";
    private static final String KEY_TWILIO_CALL_MASKING = "twilio_call_masking";
    private static final String KEY_MIN_PHONE_LENGTH = "min_phone_length";
    private static final String KEY_MAX_PHONE_LENGTH = "max_phone_length";
    private static final String KEY_SPLIT_PAYMENT = "split_payment";
    private static final String KEY_MAX_SPLIT_PAYMENT_USERS = "max_split_payment_users";
    private static final String KEY_MULTIPLE_STOPS_ENABLED = "multiple_stops_enabled";
    private static final String KEY_MAX_STOPS = "max_stops";
    private static final String KEY_SCHEDULE_REQUEST_LIMIT = "schedule_request_limit";
    private static final String KEY_AD_LINK = "ad_link";
    private static final String KEY_AD_IMAGE = "ad_image";
    private static final String KEY_PAYMENT_MODE_CARD = "payment_mode_card";
    private static final String KEY_PAYMENT_MODE_CASH = "payment_mode_cash";
    private static final String KEY_PROMO_APPLY_FOR_CARD = "promo_apply_for_card";
    private static final String KEY_PROMO_APPLY_FOR_CASH = "promo_apply_for_cash";
    private static final String KEY_LANGUAGE_CODE = "language_code";
    private static final String KEY_PUSH_SOUND = "push_sound";
    private static final String KEY_TRIP_STATUS_SOUND = "trip_status_sound";
    private static final String KEY_DRIVER_ARRIVED_SOUND = "driver_arrived_sound";
    private static final String KEY_FEEDBACK_SHOWN = "feedback_shown";
    private static final String KEY_TRIP_REQUEST_PENDING = "trip_request_pending";

    /**
     * A key added for per-user data must be listed here too, or its value outlives sign-out and is
     * read under the next account; feedback_shown and trip_request_pending are listed, so both
     * reset at sign-out.
     */
    private static final String[] USER_KEYS = {KEY_SESSION_TOKEN, KEY_USER_ID, KEY_TRIP_ID, KEY_FIRST_NAME,
            KEY_LAST_NAME, KEY_EMAIL, KEY_PHONE, KEY_COUNTRY_PHONE_CODE, KEY_PICTURE, KEY_CITY, KEY_ADDRESS,
            KEY_COUNTRY_NAME, KEY_COUNTRY_CODE, KEY_SOCIAL_ID, KEY_REFERRAL_CODE, KEY_REFERRAL,
            KEY_COUNTRY_REFERRAL, KEY_DOCUMENT_UPLOADED, KEY_APPROVED, KEY_USER_TYPE, KEY_FEEDBACK_SHOWN,
            KEY_TRIP_REQUEST_PENDING};

    /**
     * Created by the first getInstance call and shared for the life of the process.
     */
    private static CountrySettings instance;
    private final SharedPreferences preferences;

    private CountrySettings(Context context) {
        // MODE_PRIVATE limits the file to this app, and within the process the same name gives the
        // same preferences object, so every reader of app_preferences sees these writes.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads arriving at first use cannot each create an instance.
     */
    public static synchronized CountrySettings getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold an activity; the context of later calls is ignored.
            instance = new CountrySettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Removes the signed-in user's values (session, profile, trip), as at sign-out or when the
     * account is deleted. The server's settings and this device's own values (push token,
     * language, sounds) stay, so the sign-in screen can be used at once.
     */
    public void clear() {
        // One editor for all removals, applied once, so the keys disappear together instead of one
        // write per key.
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        // apply returns before the disk write, yet the removed keys already read as defaults, e.g.
        // getSessionToken gives "".
        editor.apply();
    }

    /**
     * Each setter opens its own editor, so several setters in a row are applied one by one and a
     * reader in between can see some values new and others old.
     */
    public void setSessionToken(String sessionToken) {
        // A null value removes the key, as SharedPreferences treats a null string as remove, and
        // the getter falls back to "".
        preferences.edit().putString(KEY_SESSION_TOKEN, sessionToken).apply();
    }

    /**
     * An empty result, not null, means no session is stored, including right after clear.
     */
    public String getSessionToken() {
        return preferences.getString(KEY_SESSION_TOKEN, "");
    }

    /**
     * Kept as text, not a number, so the id reads back exactly as stored.
     */
    public void setUserId(String userId) {
        preferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    public void setTripId(String tripId) {
        preferences.edit().putString(KEY_TRIP_ID, tripId).apply();
    }

    public String getTripId() {
        return preferences.getString(KEY_TRIP_ID, "");
    }

    /**
     * Gives "" until setDeviceToken has stored a value.
     */
    public String getDeviceToken() {
        return preferences.getString(KEY_DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String deviceToken) {
        preferences.edit().putString(KEY_DEVICE_TOKEN, deviceToken).apply();
    }

    /**
     * Profile fields from here to the referral code are all in USER_KEYS and read "" once cleared.
     */
    public void setFirstName(String firstName) {
        preferences.edit().putString(KEY_FIRST_NAME, firstName).apply();
    }

    public String getFirstName() {
        return preferences.getString(KEY_FIRST_NAME, "");
    }

    public void setLastName(String lastName) {
        preferences.edit().putString(KEY_LAST_NAME, lastName).apply();
    }

    public String getLastName() {
        return preferences.getString(KEY_LAST_NAME, "");
    }

    public void setEmail(String email) {
        preferences.edit().putString(KEY_EMAIL, email).apply();
    }

    public String getEmail() {
        return preferences.getString(KEY_EMAIL, "");
    }

    /**
     * Stored apart from the country phone code, which has its own key.
     */
    public void setPhone(String phone) {
        preferences.edit().putString(KEY_PHONE, phone).apply();
    }

    public String getPhone() {
        return preferences.getString(KEY_PHONE, "");
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        preferences.edit().putString(KEY_COUNTRY_PHONE_CODE, countryPhoneCode).apply();
    }

    public String getCountryPhoneCode() {
        return preferences.getString(KEY_COUNTRY_PHONE_CODE, "");
    }

    public void setPicture(String picture) {
        preferences.edit().putString(KEY_PICTURE, picture).apply();
    }

    public String getPicture() {
        return preferences.getString(KEY_PICTURE, "");
    }

    public void setCity(String city) {
        preferences.edit().putString(KEY_CITY, city).apply();
    }

    public String getCity() {
        return preferences.getString(KEY_CITY, "");
    }

    public void setAddress(String address) {
        preferences.edit().putString(KEY_ADDRESS, address).apply();
    }

    public String getAddress() {
        return preferences.getString(KEY_ADDRESS, "");
    }

    public void setCountryName(String countryName) {
        preferences.edit().putString(KEY_COUNTRY_NAME, countryName).apply();
    }

    public String getCountryName() {
        return preferences.getString(KEY_COUNTRY_NAME, "");
    }

    public void setCountryCode(String countryCode) {
        preferences.edit().putString(KEY_COUNTRY_CODE, countryCode).apply();
    }

    public String getCountryCode() {
        return preferences.getString(KEY_COUNTRY_CODE, "");
    }

    public void setSocialId(String socialId) {
        preferences.edit().putString(KEY_SOCIAL_ID, socialId).apply();
    }

    public String getSocialId() {
        return preferences.getString(KEY_SOCIAL_ID, "");
    }

    public void setReferralCode(String referralCode) {
        preferences.edit().putString(KEY_REFERRAL_CODE, referralCode).apply();
    }

    public String getReferralCode() {
        return preferences.getString(KEY_REFERRAL_CODE, "");
    }

    /**
     * Stored with putInt; the key must be read with getInt only.
     */
    public void setReferral(int referral) {
        preferences.edit().putInt(KEY_REFERRAL, referral).apply();
    }

    public void setCountryReferral(boolean countryReferral) {
        preferences.edit().putBoolean(KEY_COUNTRY_REFERRAL, countryReferral).apply();
    }

    /**
     * 1 means uploaded; any other number reads as not uploaded in isDocumentUploaded.
     */
    public void setDocumentUploaded(int documentUploaded) {
        preferences.edit().putInt(KEY_DOCUMENT_UPLOADED, documentUploaded).apply();
    }

    /** The user's required documents are uploaded (stored at sign-in and on each upload). */
    public boolean isDocumentUploaded() {
        // Defaults to 1, so a user with no stored value counts as uploaded, and the same holds
        // after clear removes the key.
        return preferences.getInt(KEY_DOCUMENT_UPLOADED, 1) == 1;
    }

    public void setApproved(int approved) {
        preferences.edit().putInt(KEY_APPROVED, approved).apply();
    }

    /**
     * 0 when unset, and 0 again after clear, since user_type is in USER_KEYS.
     */
    public int getUserType() {
        return preferences.getInt(KEY_USER_TYPE, 0);
    }

    public void setShowEstimation(boolean showEstimation) {
        preferences.edit().putBoolean(KEY_SHOW_ESTIMATION, showEstimation).apply();
    }

    public void setGoogleKey(String googleKey) {
        preferences.edit().putString(KEY_GOOGLE_KEY, googleKey).apply();
    }

    public String getGoogleKey() {
        return preferences.getString(KEY_GOOGLE_KEY, "");
    }

    public void setPlacesKey(String placesKey) {
        preferences.edit().putString(KEY_PLACES_KEY, placesKey).apply();
    }

    /**
     * Callers must null-check this one; a stored "" still comes back as "", and passing null to
     * setPlacesKey removes the key so null returns.
     */
    public String getPlacesKey() {
        return preferences.getString(KEY_PLACES_KEY, null);
    }

    public void setStripeKey(String stripeKey) {
        preferences.edit().putString(KEY_STRIPE_KEY, stripeKey).apply();
    }

    /**
     * "" when unset, unlike the Places key.
     */
    public String getStripeKey() {
        return preferences.getString(KEY_STRIPE_KEY, "");
    }

    public void setTwilioNumber(String twilioNumber) {
        preferences.edit().putString(KEY_TWILIO_NUMBER, twilioNumber).apply();
    }

    public void setTermsUrl(String termsUrl) {
        preferences.edit().putString(KEY_TERMS_URL, termsUrl).apply();
    }

    public String getTermsUrl() {
        return preferences.getString(KEY_TERMS_URL, "");
    }

    public void setPrivacyUrl(String privacyUrl) {
        preferences.edit().putString(KEY_PRIVACY_URL, privacyUrl).apply();
    }

    public String getPrivacyUrl() {
        return preferences.getString(KEY_PRIVACY_URL, "");
    }

    public void setEmailRequired(boolean emailRequired) {
        preferences.edit().putBoolean(KEY_EMAIL_REQUIRED, emailRequired).apply();
    }

    public boolean isEmailRequired() {
        // Like the other boolean server flags here, reads false until a value is stored.
        return preferences.getBoolean(KEY_EMAIL_REQUIRED, false);
    }

    public void setSocialLogin(boolean socialLogin) {
        preferences.edit().putBoolean(KEY_SOCIAL_LOGIN, socialLogin).apply();
    }

    public void setSmsEnabled(boolean smsEnabled) {
        preferences.edit().putBoolean(KEY_SMS_ENABLED, smsEnabled).apply();
    }

    public boolean isSmsEnabled() {
        return preferences.getBoolean(KEY_SMS_ENABLED, false);
    }

    public void setAdminEmail(String adminEmail) {
        preferences.edit().putString(KEY_ADMIN_EMAIL, adminEmail).apply();
    }

    public String getAdminEmail() {
        return preferences.getString(KEY_ADMIN_EMAIL, "");
    }

    public void setAdminContact(String adminContact) {
        preferences.edit().putString(KEY_ADMIN_CONTACT, adminContact).apply();
    }

    public String getAdminContact() {
        return preferences.getString(KEY_ADMIN_CONTACT, "");
    }

    /**
     * Stored with putInt; the key must be read with getInt only.
     */
    public void setScheduledPreStartMinute(int scheduledPreStartMinute) {
        preferences.edit().putInt(KEY_SCHEDULED_PRE_START_MINUTE, scheduledPreStartMinute).apply();
    }

    public void setShowPath(boolean showPath) {
        preferences.edit().putBoolean(KEY_SHOW_PATH, showPath).apply();
    }

    public boolean isShowPath() {
        return preferences.getBoolean(KEY_SHOW_PATH, false);
    }

    public void setTwilioCallMasking(boolean twilioCallMasking) {
        preferences.edit().putBoolean(KEY_TWILIO_CALL_MASKING, twilioCallMasking).apply();
    }

    public boolean isTwilioCallMasking() {
        return preferences.getBoolean(KEY_TWILIO_CALL_MASKING, false);
    }

    public void setMinPhoneLength(int minPhoneLength) {
        preferences.edit().putInt(KEY_MIN_PHONE_LENGTH, minPhoneLength).apply();
    }

    /**
     * 0 when unset; with min and max both 0, DialogUtils.isValidPhoneNumber accepts only an empty
     * number, as "" counts as digits-only.
     */
    public int getMinPhoneLength() {
        return preferences.getInt(KEY_MIN_PHONE_LENGTH, 0);
    }

    public void setMaxPhoneLength(int maxPhoneLength) {
        preferences.edit().putInt(KEY_MAX_PHONE_LENGTH, maxPhoneLength).apply();
    }

    public int getMaxPhoneLength() {
        return preferences.getInt(KEY_MAX_PHONE_LENGTH, 0);
    }

    public void setSplitPayment(boolean splitPayment) {
        preferences.edit().putBoolean(KEY_SPLIT_PAYMENT, splitPayment).apply();
    }

    /**
     * False until stored, while getMaxSplitPaymentUsers reads 0 in the same state.
     */
    public boolean isSplitPayment() {
        return preferences.getBoolean(KEY_SPLIT_PAYMENT, false);
    }

    public void setMaxSplitPaymentUsers(int maxSplitPaymentUsers) {
        preferences.edit().putInt(KEY_MAX_SPLIT_PAYMENT_USERS, maxSplitPaymentUsers).apply();
    }

    public int getMaxSplitPaymentUsers() {
        return preferences.getInt(KEY_MAX_SPLIT_PAYMENT_USERS, 0);
    }

    public void setMultipleStopsEnabled(boolean multipleStopsEnabled) {
        preferences.edit().putBoolean(KEY_MULTIPLE_STOPS_ENABLED, multipleStopsEnabled).apply();
    }

    /**
     * Reads false by default while getMaxStops defaults to 3, so the stop count has a value even
     * while this option reads off.
     */
    public boolean isMultipleStopsEnabled() {
        return preferences.getBoolean(KEY_MULTIPLE_STOPS_ENABLED, false);
    }

    /**
     * 3 when no value is stored; max_stops is not in USER_KEYS, so clear leaves a stored value in
     * place.
     */
    public int getMaxStops() {
        return preferences.getInt(KEY_MAX_STOPS, 3);
    }

    public void setScheduleRequestLimit(int scheduleRequestLimit) {
        preferences.edit().putInt(KEY_SCHEDULE_REQUEST_LIMIT, scheduleRequestLimit).apply();
    }

    public void setAdLink(String adLink) {
        preferences.edit().putString(KEY_AD_LINK, adLink).apply();
    }

    public String getAdLink() {
        return preferences.getString(KEY_AD_LINK, "");
    }

    public void setAdImage(String adImage) {
        preferences.edit().putString(KEY_AD_IMAGE, adImage).apply();
    }

    public String getAdImage() {
        return preferences.getString(KEY_AD_IMAGE, "");
    }

    public void setPaymentModeCard(int paymentModeCard) {
        preferences.edit().putInt(KEY_PAYMENT_MODE_CARD, paymentModeCard).apply();
    }

    /**
     * Kept as an int, not a boolean: read with getInt only; 0 when never written.
     */
    public int getPaymentModeCard() {
        return preferences.getInt(KEY_PAYMENT_MODE_CARD, 0);
    }

    public void setPaymentModeCash(int paymentModeCash) {
        preferences.edit().putInt(KEY_PAYMENT_MODE_CASH, paymentModeCash).apply();
    }

    public int getPaymentModeCash() {
        return preferences.getInt(KEY_PAYMENT_MODE_CASH, 0);
    }

    public void setPromoApplyForCard(int promoApplyForCard) {
        preferences.edit().putInt(KEY_PROMO_APPLY_FOR_CARD, promoApplyForCard).apply();
    }

    /**
     * The promo flags are ints like the payment modes and also read 0 when never written.
     */
    public int getPromoApplyForCard() {
        return preferences.getInt(KEY_PROMO_APPLY_FOR_CARD, 0);
    }

    public void setPromoApplyForCash(int promoApplyForCash) {
        preferences.edit().putInt(KEY_PROMO_APPLY_FOR_CASH, promoApplyForCash).apply();
    }

    public int getPromoApplyForCash() {
        return preferences.getInt(KEY_PROMO_APPLY_FOR_CASH, 0);
    }

    public void setLanguageCode(String languageCode) {
        preferences.edit().putString(KEY_LANGUAGE_CODE, languageCode).apply();
    }

    public String getLanguageCode() {
        // "en" when none is stored, the only string getter here with a non-empty default.
        return preferences.getString(KEY_LANGUAGE_CODE, "en");
    }

    public void setPushSound(boolean pushSound) {
        preferences.edit().putBoolean(KEY_PUSH_SOUND, pushSound).apply();
    }

    /**
     * Defaults to true, as do the other two sound options, so each reads as on until set false.
     */
    public boolean isPushSound() {
        return preferences.getBoolean(KEY_PUSH_SOUND, true);
    }

    public void setTripStatusSound(boolean tripStatusSound) {
        preferences.edit().putBoolean(KEY_TRIP_STATUS_SOUND, tripStatusSound).apply();
    }

    public boolean isTripStatusSound() {
        return preferences.getBoolean(KEY_TRIP_STATUS_SOUND, true);
    }

    public void setDriverArrivedSound(boolean driverArrivedSound) {
        preferences.edit().putBoolean(KEY_DRIVER_ARRIVED_SOUND, driverArrivedSound).apply();
    }

    public boolean isDriverArrivedSound() {
        return preferences.getBoolean(KEY_DRIVER_ARRIVED_SOUND, true);
    }

    /**
     * Also in USER_KEYS, so clear resets it to unset.
     */
    public void setFeedbackShown(boolean feedbackShown) {
        preferences.edit().putBoolean(KEY_FEEDBACK_SHOWN, feedbackShown).apply();
    }

    /**
     * Like feedback_shown, removed by clear.
     */
    public void setTripRequestPending(boolean tripRequestPending) {
        preferences.edit().putBoolean(KEY_TRIP_REQUEST_PENDING, tripRequestPending).apply();
    }
}
