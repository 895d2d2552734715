/*
 * Maps one emergency contact record from JSON via Gson, using the snake_case keys in the
 * annotations, with the record id taken from "_id". None of its fields carry @Expose, so a Gson
 * built to require that annotation would skip every one of them.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class EmergencyContact {

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("user_id")
	private String userId;

	@SerializedName("phone")
	private String phone;

	/**
	 * Held as an int rather than a boolean. Gson fills it from a JSON number and leaves it at 0
	 * when the key is absent.
	 */
	@SerializedName("is_always_share_ride_detail")
	private int isAlwaysShareRideDetail;

	@SerializedName("name")
	private String name;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("_id")
	private String id;

	public String getCreatedAt () {
		return createdAt;
	}

	public String getId () {
		return id;
	}

	public int getIsAlwaysShareRideDetail () {
		return isAlwaysShareRideDetail;
	}

	public String getName () {
		return name;
	}

	public String getPhone () {
		return phone;
	}

	public String getUpdatedAt () {
		return updatedAt;
	}

	public String getUserId () {
		return userId;
	}

	public void setCreatedAt (String createdAt) {
		this.createdAt = createdAt;
	}

	public void setId (String id) {
		this.id = id;
	}

	public void setIsAlwaysShareRideDetail (int isAlwaysShareRideDetail) {
		this.isAlwaysShareRideDetail = isAlwaysShareRideDetail;
	}

	public void setName (String name) {
		this.name = name;
	}

	public void setPhone (String phone) {
		this.phone = phone;
	}

	public void setUpdatedAt (String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setUserId (String userId) {
		this.userId = userId;
	}

	/**
	 * Labels each value with its JSON key and puts is_always_share_ride_detail last, unlike the
	 * field order. The int value is quoted like the strings.
	 */
	@Override
	public String toString () {
		return
				"EmergencyContact{" +
						"updated_at = '" + updatedAt + '\'' +
						",user_id = '" + userId + '\'' +
						",phone = '" + phone + '\'' +
						",name = '" + name + '\'' +
						",created_at = '" + createdAt + '\'' +
						",_id = '" + id + '\'' +
						",is_always_share_ride_detail = '" + isAlwaysShareRideDetail + '\'' +
				"}";
	}
}
