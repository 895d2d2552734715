package com.jalnoria.eber.models.datamodels;

import fc.a_2;
import fc.c_2;

/**
 * All three fields are strings that stay null until their setters run.
 */
public class Partner {

@a_2
@c_2("_id")
private String id;
@a_2
@c_2("phone")
private String phone;
@a_2
@c_2("country_phone_code")
private String countryPhoneCode;

public String getId() {
return id;
}

public void setId(String id) {
this.id = id;
}

public String getPhone() {
return phone;
}

public void setPhone(String phone) {
this.phone = phone;
}

public String getCountryPhoneCode() {
return countryPhoneCode;
}

public void setCountryPhoneCode(String countryPhoneCode) {
this.countryPhoneCode = countryPhoneCode;
}

}
