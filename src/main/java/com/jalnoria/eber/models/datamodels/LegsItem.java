/*
 * Gson model of one route leg that holds only its list of steps, which is null when the steps key
 * is missing.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LegsItem {

    @SerializedName("steps")
    @Expose
    private List<StepsItem> steps;

    public List<StepsItem> getSteps() {
        return steps;
    }
}
