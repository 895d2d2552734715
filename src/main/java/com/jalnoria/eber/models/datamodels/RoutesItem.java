/*
 * Gson model of one route holding its list of legs. Together with LegsItem and StepsItem, it nests
 * route, then leg, then step.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutesItem {

    @SerializedName("legs")
    @Expose
    private List<LegsItem> legs;

    public List<LegsItem> getLegs() {
        return legs;
    }
}
