/*
 * Invoice line model that Gson can fill from JSON and that callers can also build in code through
 * its setters.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of the trip invoice (title, optional subtitle and formatted amount).
 */
public class Invoice {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("sub_title")
    @Expose
    private String subTitle;
    /**
     * price is stored as already formatted text, so no numeric rounding or currency handling
     * happens here. A null subTitle means the line has no subtitle.
     */
    @SerializedName("price")
    @Expose
    private String price;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
