package com.jalnoria.eber.models.datamodels;

import fc.c_2;

/**
 * There are no setters, and an unset text reads null while an unset value reads 0.
 */
public class Duration {

	@c_2("text")
	private String text;

	@c_2("value")
	private int value;

	public String getText () {
		return text;
	}

	public int getValue () {
		return value;
	}
}
