package com.jalnoria.eber.models.datamodels;

import fc.c_2;

/**
 * Primitive doubles, so an unset coordinate reads 0.0 and looks the same as a real zero.
 */
public class EndLocation {

	@c_2("lng")
	private double lng;

	@c_2("lat")
	private double lat;

	public double getLat () {
		return lat;
	}

	public double getLng () {
		return lng;
	}
}
