/*
 * Represents one saved payment card as Gson reads it from JSON, mapping snake_case keys onto
 * fields that plain getters and setters expose. It also carries a selection flag that no key
 * annotation binds, and toString renders most fields as a single line for logging.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Card {

    @SerializedName("card_type")

    private String cardType;
    @SerializedName("created_at")

    private String createdAt;
    @SerializedName("customer_id")

    private String customerId;
    @SerializedName("_id")

    private String id;
    /**
     * This is an int rather than a boolean, so the JSON value must be numeric; a missing key
     * leaves 0.
     */
    @SerializedName("is_default")

    private int isDefault;
    private boolean isSelectedCard;
    @SerializedName("last_four")

    private String lastFour;

    @SerializedName("payment_method")

    private String paymentMethod;
    /**
     * As with isDefault, a missing key leaves 0, which looks the same as an explicit 0 from the
     * server.
     */
    @SerializedName("type")

    private int type;

    @SerializedName("updated_at")

    private String updatedAt;
    @SerializedName("user_id")

    private String userId;

    public String getCardType() {
        return cardType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getId() {
        return id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public int getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSelectedCard() {
        return isSelectedCard;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setSelectedCard(boolean selectedCard) {
        isSelectedCard = selectedCard;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, even the ints, so a type of 2 prints as type =
        // '2'. A null String field prints as null, and isSelectedCard is left out.
        return
                "Card{" +
                        "updated_at = '" + updatedAt + '\'' +
                        ",user_id = '" + userId + '\'' +
                        ",last_four = '" + lastFour + '\'' +
                        ",__v = '" + '\'' +
                        ",payment_token = '" + paymentMethod + '\'' +
                        ",created_at = '" + createdAt + '\'' +
                        ",_id = '" + id + '\'' +
                        ",type = '" + type + '\'' +
                        ",is_default = '" + isDefault + '\'' +
                        ",customer_id = '" + customerId + '\'' +
                        ",card_type = '" + cardType + '\'' +
                        "}";
    }
}
