package com.jalnoria.eber.models.datamodels;

import fc.a_2;
import fc.c_2;

/**
 * Every field is null until set, including the Integer fields uniqueId and version, so unboxing
 * them needs a check.
 */
public class Helper {

@a_2
@c_2("_id")
private String id;
@a_2
@c_2("helper_type_id")
private String helperTypeId;
@a_2
@c_2("name")
private String name;
@a_2
@c_2("phone")
private String phone;
@a_2
@c_2("created_at")
private String createdAt;
@a_2
@c_2("updated_at")
private String updatedAt;
@a_2
@c_2("__v")
private Integer version;

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    /**
     * Declared below its accessors. Field order in a Java class does not affect access.
     */
    @a_2
@c_2("cedula")
private String cedula;
@a_2
@c_2("unique_id")
private Integer uniqueId;
@a_2
@c_2("country_phone_code")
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

/**
 * getV and setV read and write the version field, so renaming the field leaves these accessor
 * names unchanged.
 */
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
