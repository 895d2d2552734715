/*
 * Holds one wallet transaction, built either by Gson from JSON or from a Parcel. The protected
 * constructor reads ten values, three doubles, four strings and three ints, in the order the
 * fields are declared, matching writeToParcel exactly.
 */
package com.jalnoria.eber.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One wallet transaction. Parcelable, so the reading constructor and writeToParcel must stay in
 * step field for field.
 */
public class WalletHistory implements Parcelable {

    /**
     * Amounts stay as received doubles; nothing here converts between the from and to currency
     * codes using currentRate.
     */
    @SerializedName("added_wallet")
    @Expose
    private double addedWallet;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("current_rate")
    @Expose
    private double currentRate;
    @SerializedName("from_currency_code")
    @Expose
    private String fromCurrencyCode;
    @SerializedName("to_currency_code")
    @Expose
    private String toCurrencyCode;
    @SerializedName("total_wallet_amount")
    @Expose
    private double totalWalletAmount;
    @SerializedName("unique_id")
    @Expose
    private int uniqueId;
    /**
     * The comment id and status are integer codes taken as sent and never mapped to text here.
     */
    @SerializedName("wallet_comment_id")
    @Expose
    private int walletCommentId;
    @SerializedName("wallet_description")
    @Expose
    private String walletDescription;
    @SerializedName("wallet_status")
    @Expose
    private int walletStatus;

    /**
     * Public no-argument constructor, needed because declaring the Parcel constructor removes
     * Java's implicit one; Gson creates instances through it.
     */
    public WalletHistory() {
    }

    /**
     * Reads in declaration order; a string written as null comes back as null, so unset text
     * fields survive the trip.
     */
    protected WalletHistory(Parcel in) {
        addedWallet = in.readDouble();
        createdAt = in.readString();
        currentRate = in.readDouble();
        fromCurrencyCode = in.readString();
        toCurrencyCode = in.readString();
        totalWalletAmount = in.readDouble();
        uniqueId = in.readInt();
        walletCommentId = in.readInt();
        walletDescription = in.readString();
        walletStatus = in.readInt();
    }

    public static final Creator<WalletHistory> CREATOR = new Creator<WalletHistory>() {
        @Override
        public WalletHistory createFromParcel(Parcel in) {
            return new WalletHistory(in);
        }

        @Override
        public WalletHistory[] newArray(int size) {
            return new WalletHistory[size];
        }
    };

    public double getAddedWallet() {
        return addedWallet;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public double getCurrentRate() {
        return currentRate;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getWalletCommentId() {
        return walletCommentId;
    }

    public String getWalletDescription() {
        return walletDescription;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the reading constructor value for value; adding a field means one write
        // here and one read there, both at the same position.
        dest.writeDouble(addedWallet);
        dest.writeString(createdAt);
        dest.writeDouble(currentRate);
        dest.writeString(fromCurrencyCode);
        dest.writeString(toCurrencyCode);
        dest.writeDouble(totalWalletAmount);
        dest.writeInt(uniqueId);
        dest.writeInt(walletCommentId);
        dest.writeString(walletDescription);
        dest.writeInt(walletStatus);
    }
}
