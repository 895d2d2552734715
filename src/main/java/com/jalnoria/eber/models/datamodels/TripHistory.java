/*
 * Gson model of one history row: a person's name and picture, the trip total with its currency
 * fields, and integer flags for completion and cancellation. Most fields are read-only after
 * parsing. unloadNotificationSent and userCreateTime also have setters, so a caller can change a
 * parsed row in place.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the trip history and pending trip lists.
 */
public class TripHistory {

    @SerializedName("cedula")
    @Expose
    private String cedula;
    /**
     * Two currency keys, currency and currencycode, are stored side by side; the class never picks
     * one over the other.
     */
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("currencycode")
    @Expose
    private String currencycode;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    /**
     * id comes from _id and tripId from trip_id; they are separate keys and nothing here ties them
     * together.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    /**
     * Cancellation is split into three integer flags: overall, by provider and by user. Each is
     * read on its own, so a caller must check the one it needs.
     */
    @SerializedName("is_trip_cancelled")
    @Expose
    private int isTripCancelled;
    @SerializedName("is_trip_cancelled_by_provider")
    @Expose
    private int isTripCancelledByProvider;
    @SerializedName("is_trip_cancelled_by_user")
    @Expose
    private int isTripCancelledByUser;
    @SerializedName("is_trip_completed")
    @Expose
    private int isTripCompleted;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("picture")
    @Expose
    private String picture;
    /**
     * total is the amount as sent; unit is an integer code kept beside it and not applied here.
     */
    @SerializedName("total")
    @Expose
    private double total;
    @SerializedName("trip_id")
    @Expose
    private String tripId;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    @SerializedName("unit")
    @Expose
    private int unit;
    @SerializedName("unload_notification_sent")
    @Expose
    private int unloadNotificationSent;
    @SerializedName("user_create_time")
    @Expose
    private String userCreateTime;

    public String getCedula() {
        return cedula;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public int getIsTripCancelled() {
        return isTripCancelled;
    }

    public int getIsTripCancelledByProvider() {
        return isTripCancelledByProvider;
    }

    public int getIsTripCancelledByUser() {
        return isTripCancelledByUser;
    }

    public int getIsTripCompleted() {
        return isTripCompleted;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPicture() {
        return picture;
    }

    public double getTotal() {
        return total;
    }

    public String getTripId() {
        return tripId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getUnit() {
        return unit;
    }

    public int getUnloadNotificationSent() {
        return unloadNotificationSent;
    }

    /**
     * Changes the flag on this parsed row only; the new value lives in this object and is not sent
     * anywhere by this class.
     */
    public void setUnloadNotificationSent(int unloadNotificationSent) {
        this.unloadNotificationSent = unloadNotificationSent;
    }

    public String getUserCreateTime() {
        return userCreateTime;
    }

    /**
     * Replaces the raw time string on this object; the class stores whatever is passed, null
     * included, and never parses it.
     */
    public void setUserCreateTime(String userCreateTime) {
        this.userCreateTime = userCreateTime;
    }
}
