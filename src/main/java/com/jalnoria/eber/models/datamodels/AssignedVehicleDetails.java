package com.jalnoria.eber.models.datamodels;

import fc.a_2;
import fc.c_2;

/**
 * Plain holder of nine String fields with getters and setters and no checks. Capacity, model,
 * service and truck type each come as an id and name pair, while the plate number stands alone. A
 * field that is never set stays null.
 */
public class AssignedVehicleDetails {
    @c_2("vehicle_capacity_id")
    @a_2
    private String vehicleCapacityId;
    @c_2("vehicle_capacity_name")
    @a_2
    private String vehicleCapacityName;
    @c_2("vehicle_model_id")
    @a_2
    private String vehicleModelId;
    @c_2("vehicle_model_name")
    @a_2
    private String vehicleModelName;
    @c_2("vehicle_plate_no")
    @a_2
    private String vehiclePlateNo;
    @c_2("vehicle_service_id")
    @a_2
    private String vehicleServiceId;
    @c_2("vehicle_service_name")
    @a_2
    private String vehicleServiceName;
    @c_2("vehicle_truck_type_id")
    @a_2
    private String vehicleTruckTypeId;
    @c_2("vehicle_truck_type_name")
    @a_2
    private String vehicleTruckTypeName;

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
     * Setters store the value as given, null included, with no trimming or validation.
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
