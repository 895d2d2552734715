/*
 * Gson model of a favourite driver entry with id, first name, last name and picture. All fields
 * are strings, read-only after parsing, and null when their keys are missing.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavouriteDriver {

    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("picture")
    @Expose
    private String picture;

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPicture() {
        return picture;
    }
}
