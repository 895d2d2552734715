/*
 * Gson keeps only routes and status from the Directions JSON and drops every other key. Status is
 * a plain string, so callers compare it as text.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.RoutesItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A Google Directions answer; only the route polylines and the status are read.
 */
public class GoogleDirectionResponse {

    @SerializedName("routes")
    @Expose
    private List<RoutesItem> routes;
    @SerializedName("status")
    @Expose
    private String status;

    public List<RoutesItem> getRoutes() {
        return routes;
    }

    public String getStatus() {
        return status;
    }
}
