/*
 * Represents one chat message bound to JSON keys by Gson, with a read flag for each party plus a
 * type code and an image marker. Unlike FareEstimate, Helper and Partner, no field carries
 * @Expose, so a Gson instance that requires @Expose would skip every field. A default Gson maps
 * them by @SerializedName alone.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Message {
    @SerializedName("id")
    private String id;
    @SerializedName("message")
    private String message;
    @SerializedName("time")
    private String time;
    /**
     * type and is_image are plain ints whose meanings are not defined in this class, and they
     * default to 0 when the JSON omits them.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("is_provider_read")
    private boolean is_provider_read;
    @SerializedName("is_admin_read")
    private boolean is_admin_read;
    @SerializedName("is_user_read")
    private boolean is_user_read;
    @SerializedName("is_corporate_read")
    private boolean is_corporate_read;
    @SerializedName("is_partner_read")
    private boolean is_partner_read;
    @SerializedName("is_image")
    private int is_image;

    public String getId() {
        return id;
    }

    public int getIs_image() {
        return is_image;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    /**
     * The boolean getters follow the is-prefix convention on fields already named is_, which
     * yields names such as isIs_admin_read.
     */
    public boolean isIs_admin_read() {
        return is_admin_read;
    }

    public boolean isIs_corporate_read() {
        return is_corporate_read;
    }

    public boolean isIs_partner_read() {
        return is_partner_read;
    }

    public boolean isIs_provider_read() {
        return is_provider_read;
    }

    public boolean isIs_user_read() {
        return is_user_read;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_admin_read(boolean is_admin_read) {
        this.is_admin_read = is_admin_read;
    }

    public void setIs_corporate_read(boolean is_corporate_read) {
        this.is_corporate_read = is_corporate_read;
    }

    public void setIs_image(int is_image) {
        this.is_image = is_image;
    }

    public void setIs_partner_read(boolean is_partner_read) {
        this.is_partner_read = is_partner_read;
    }

    public void setIs_provider_read(boolean is_provider_read) {
        this.is_provider_read = is_provider_read;
    }

    public void setIs_user_read(boolean is_user_read) {
        this.is_user_read = is_user_read;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets every field except is_user_read, which is not a parameter and so stays false until
     * setIs_user_read is called.
     */
    public Message(String id, String message, String time, int type, boolean is_provider_read, boolean is_admin_read, boolean is_corporate_read, boolean is_partner_read, int is_image) {
        this.id = id;
        this.message = message;
        this.time = time;
        this.type = type;
        this.is_provider_read = is_provider_read;
        this.is_admin_read = is_admin_read;
        this.is_corporate_read = is_corporate_read;
        this.is_partner_read = is_partner_read;
        this.is_image = is_image;
    }

    /**
     * Gson uses this no-argument constructor when it builds a message from JSON, and all flags
     * stay false until the parsed values are assigned.
     */
    public Message() {
    }
}
