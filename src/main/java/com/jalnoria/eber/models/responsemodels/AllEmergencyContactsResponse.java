/*
 * Gson maps the emergency-contacts list answer onto this class by the @SerializedName keys; when a
 * key is absent the list stays null and success stays false.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.EmergencyContact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllEmergencyContactsResponse {

    @SerializedName("emergency_contact_data")
    @Expose
    private ArrayList<EmergencyContact> emergencyContactData;
    @SerializedName("success")
    @Expose
    private boolean success;

    public ArrayList<EmergencyContact> getEmergencyContactData() {
        return emergencyContactData;
    }

    public boolean isSuccess() {
        return success;
    }
}
