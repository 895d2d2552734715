/*
 * Two booleans from the JSON, need_ferry and success; both read false when absent. The getters use
 * the get prefix, not is.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NeedFerryResponse {

    @SerializedName("need_ferry")
    @Expose
    private boolean needFerry;
    @SerializedName("success")
    @Expose
    private boolean success;

    public boolean getNeedFerry() {
        return needFerry;
    }

    public boolean getSuccess() {
        return success;
    }
}
