/*
 * Holds one helper record as Gson maps it from JSON, with plain getters and setters for each key
 * and no logic of its own.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Helper {

@Expose
@SerializedName("_id")
private String id;
@Expose
@SerializedName("helper_type_id")
private String helperTypeId;
@Expose
@SerializedName("name")
private String name;
@Expose
@SerializedName("phone")
private String phone;
@Expose
@SerializedName("created_at")
private String createdAt;
@Expose
@SerializedName("updated_at")
private String updatedAt;
/**
 * The JSON key "__v" is stored as version and exposed through getV and setV. Because it is a boxed
 * Integer, it stays null when the key is absent, as does uniqueId.
 */
@Expose
@SerializedName("__v")
private Integer version;

    /**
     * These accessors sit before the cedula field they use, which Java allows because a method
     * body may refer to a field declared later in the class.
     */
    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    @Expose
@SerializedName("cedula")
private String cedula;
@Expose
@SerializedName("unique_id")
private Integer uniqueId;
/**
 * The phone code is kept apart from phone, and nothing in this class combines the two.
 */
@Expose
@SerializedName("country_phone_code")
private String countryPhoneCode;

public String getId() {
return id;
}

public void setId(String id) {
this.id = id;
}

public String getHelperTypeId() {
return helperTypeId;
}

public void setHelperTypeId(String helperTypeId) {
this.helperTypeId = helperTypeId;
}

public String getName() {
return name;
}

public void setName(String name) {
this.name = name;
}

public String getPhone() {
return phone;
}

public void setPhone(String phone) {
this.phone = phone;
}

public String getCreatedAt() {
return createdAt;
}

public void setCreatedAt(String createdAt) {
this.createdAt = createdAt;
}

public String getUpdatedAt() {
return updatedAt;
}

public void setUpdatedAt(String updatedAt) {
this.updatedAt = updatedAt;
}

public Integer getV() {
return version;
}

public void setV(Integer version) {
this.version = version;
}

public Integer getUniqueId() {
return uniqueId;
}

public void setUniqueId(Integer uniqueId) {
this.uniqueId = uniqueId;
}

public String getCountryPhoneCode() {
return countryPhoneCode;
}

public void setCountryPhoneCode(String countryPhoneCode) {
this.countryPhoneCode = countryPhoneCode;
}
}
