/*
 * Maps a partner record from JSON through Gson, keeping only its id, phone and phone country code,
 * each a string that stays null when its key is absent.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Partner {

@Expose
@SerializedName("_id")
private String id;
@Expose
@SerializedName("phone")
private String phone;
@Expose
@SerializedName("country_phone_code")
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
