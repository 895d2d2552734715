package com.jalnoria.eber.models.datamodels;

import fc.c_2;

/**
 * Has no setter, so a new instance returns null from getPoints.
 */
public class Polyline {
    @c_2("points")
    private String points;

    public String getPoints() {
        return points;
    }



}
