/*
 * Gson model that pairs a text form with an int value for a duration.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Duration {

	@SerializedName("text")
	private String text;

	@SerializedName("value")
	private int value;

	public String getText () {
		return text;
	}

	public int getValue () {
		return value;
	}
}
