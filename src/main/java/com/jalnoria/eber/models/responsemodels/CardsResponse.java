/*
 * Gson fills one instance from whichever payment endpoint answered, so for any single answer most
 * fields stay at their defaults: null for strings and lists, 0 for numbers and false for success.
 * Callers pick the fields that belong to the call they made and must expect nulls in the rest.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Card;
import com.jalnoria.eber.models.datamodels.PaymentGateway;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the card, wallet and payment endpoints (cards, Stripe intents, Paystack details).
 */
public class CardsResponse {

    @SerializedName("authorization_url")
    @Expose
    private String authorizationUrl;
    /**
     * A list under the singular key card; null when the key is absent, empty when the server sends
     * an empty array.
     */
    @SerializedName("card")
    @Expose
    private ArrayList<Card> card;
    @SerializedName("client_secret")
    @Expose
    private String clientSecret;
    /**
     * Three independent error keys, error, error_code and error_message; Gson fills each only from
     * its own key and none is derived from another.
     */
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;
    @SerializedName("html_form")
    @Expose
    private String htmlForm;
    /**
     * Kept as an int rather than a boolean, so callers compare it with a number; a missing key
     * reads as 0.
     */
    @SerializedName("is_use_wallet")
    @Expose
    private int isUseWallet;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("payment_gateway")
    @Expose
    private ArrayList<PaymentGateway> paymentGateway;
    /**
     * An int type code sent beside the paymentGateway list; 0 when absent.
     */
    @SerializedName("payment_gateway_type")
    @Expose
    private int paymentGatewayType;
    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;
    @SerializedName("payment_status")
    @Expose
    private int paymentStatus;
    @SerializedName("reference")
    @Expose
    private String reference;
    @SerializedName("required_param")
    @Expose
    private String requiredParam;
    /**
     * The amount only; its currency comes separately in walletCurrencyCode, which stays null if
     * that key is absent.
     */
    @SerializedName("wallet")
    @Expose
    private double wallet;
    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;
    /**
     * Primitive, so an answer without success parses as false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public ArrayList<Card> getCard() {
        return card;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getHtmlForm() {
        return htmlForm;
    }

    public int getIsUseWallet() {
        return isUseWallet;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public int getPaymentGatewayType() {
        return paymentGatewayType;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public String getReference() {
        return reference;
    }

    public String getRequiredParam() {
        return requiredParam;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public boolean isSuccess() {
        return success;
    }
}
