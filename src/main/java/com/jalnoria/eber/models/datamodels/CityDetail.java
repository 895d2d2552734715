/*
 * Gson model of city settings. The payment and promo permissions arrive as int flags, while
 * is_ask_user_for_fixed_fare is a boolean, so each JSON value must match its field's type.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * City settings sent with the type list and the trip status.
 */
public class CityDetail {

    @SerializedName("countryname")
    @Expose
    private String countryname;
    /**
     * When passed to PaymentModeDialog.setPaymentModes, a mode is shown only for the value 1. Any
     * other value hides it, including the 0 left when the key is missing.
     */
    @SerializedName("is_payment_mode_card")
    @Expose
    private int isPaymentModeCard;
    @SerializedName("is_payment_mode_cash")
    @Expose
    private int isPaymentModeCash;
    /**
     * The promo flags are ints like the payment flags, and a missing key reads as 0.
     */
    @SerializedName("is_promo_apply_for_card")
    @Expose
    private int isPromoApplyForCard;
    @SerializedName("is_promo_apply_for_cash")
    @Expose
    private int isPromoApplyForCash;
    /**
     * The timezone is kept as raw text, and nothing here parses it.
     */
    @SerializedName("timezone")
    @Expose
    private String timezone;
    /**
     * unit is a raw int that defaults to 0 when absent.
     */
    @SerializedName("unit")
    @Expose
    private int unit;
    @SerializedName("is_ask_user_for_fixed_fare")
    @Expose
    private boolean isAskUserForFixedFare;

    public String getCountryname() {
        return countryname;
    }

    public int getIsPaymentModeCard() {
        return isPaymentModeCard;
    }

    public int getIsPaymentModeCash() {
        return isPaymentModeCash;
    }

    public int getIsPromoApplyForCard() {
        return isPromoApplyForCard;
    }

    public int getIsPromoApplyForCash() {
        return isPromoApplyForCash;
    }

    public String getTimezone() {
        return timezone;
    }

    public int getUnit() {
        return unit;
    }

    public boolean isIsAskUserForFixedFare() {
        return isAskUserForFixedFare;
    }
}
