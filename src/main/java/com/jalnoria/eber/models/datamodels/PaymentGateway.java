/*
 * Mutable gateway model: Gson fills id and name from JSON, and the setters let callers build
 * entries in code.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A payment gateway; id is the gateway type number (for example 10 or 11).
 */
public class PaymentGateway {

    /**
     * id is a primitive int, so a missing key leaves it 0 rather than null.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
