/*
 * Gson model for a lat/lng pair; a missing key leaves that coordinate at 0.0.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class EndLocation {

	@SerializedName("lng")
	private double lng;

	@SerializedName("lat")
	private double lat;

	public double getLat () {
		return lat;
	}

	public double getLng () {
		return lng;
	}
}
