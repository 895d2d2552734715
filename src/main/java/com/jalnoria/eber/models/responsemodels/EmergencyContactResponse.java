/*
 * Answer for a single emergency contact: unlike the list answer, the same emergency_contact_data
 * key here holds one EmergencyContact object, with an error code and the success flag.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.EmergencyContact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmergencyContactResponse {

    @SerializedName("emergency_contact_data")
    @Expose
    private EmergencyContact emergencyContactData;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;

    public EmergencyContact getEmergencyContactData() {
        return emergencyContactData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }
}
