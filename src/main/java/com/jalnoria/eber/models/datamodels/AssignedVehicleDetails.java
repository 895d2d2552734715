/*
 * Holds the vehicle details for an assignment as plain strings that Gson reads from and writes to
 * JSON. @SerializedName binds each field to a snake_case key, and the getters and setters only
 * read and replace those fields, with no checks or conversion.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssignedVehicleDetails {
    @SerializedName("vehicle_capacity_id")
    @Expose
    private String vehicleCapacityId;
    @SerializedName("vehicle_capacity_name")
    @Expose
    private String vehicleCapacityName;
    @SerializedName("vehicle_model_id")
    @Expose
    private String vehicleModelId;
    @SerializedName("vehicle_model_name")
    @Expose
    private String vehicleModelName;
    @SerializedName("vehicle_plate_no")
    @Expose
    private String vehiclePlateNo;
    @SerializedName("vehicle_service_id")
    @Expose
    private String vehicleServiceId;
    @SerializedName("vehicle_service_name")
    @Expose
    private String vehicleServiceName;
    @SerializedName("vehicle_truck_type_id")
    @Expose
    private String vehicleTruckTypeId;
    @SerializedName("vehicle_truck_type_name")
    @Expose
    private String vehicleTruckTypeName;

    /**
     * Like every getter here, this returns the stored value as is. The value is null when the JSON
     * lacked the key and no setter has been called, because no constructor or initializer gives a
     * default.
     */
    public String getVehicleCapacityId() {
        return vehicleCapacityId;
    }

    public String getVehicleCapacityName() {
        return vehicleCapacityName;
    }

    public String getVehicleModelId() {
        return vehicleModelId;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public String getVehiclePlateNo() {
        return vehiclePlateNo;
    }

    public String getVehicleServiceId() {
        return vehicleServiceId;
    }

    public String getVehicleServiceName() {
        return vehicleServiceName;
    }

    public String getVehicleTruckTypeId() {
        return vehicleTruckTypeId;
    }

    public String getVehicleTruckTypeName() {
        return vehicleTruckTypeName;
    }

    /**
     * Setters accept any value, including null or an empty string. Nothing checks the ids, names
     * or plate number, or keeps them consistent with one another.
     */
    public void setVehicleCapacityId(String vehicleCapacityId) {
        this.vehicleCapacityId = vehicleCapacityId;
    }

    public void setVehicleCapacityName(String vehicleCapacityName) {
        this.vehicleCapacityName = vehicleCapacityName;
    }

    public void setVehicleModelId(String vehicleModelId) {
        this.vehicleModelId = vehicleModelId;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public void setVehiclePlateNo(String vehiclePlateNo) {
        this.vehiclePlateNo = vehiclePlateNo;
    }

    public void setVehicleServiceId(String vehicleServiceId) {
        this.vehicleServiceId = vehicleServiceId;
    }

    public void setVehicleServiceName(String vehicleServiceName) {
        this.vehicleServiceName = vehicleServiceName;
    }

    public void setVehicleTruckTypeId(String vehicleTruckTypeId) {
        this.vehicleTruckTypeId = vehicleTruckTypeId;
    }

    public void setVehicleTruckTypeName(String vehicleTruckTypeName) {
        this.vehicleTruckTypeName = vehicleTruckTypeName;
    }
}
