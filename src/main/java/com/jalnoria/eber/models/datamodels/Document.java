/*
 * Gson model of a document record with a picture path, expiry date text, a unique code and several
 * flags. All fields are read-only after parsing.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Document {

    @SerializedName("document_picture")
    @Expose
    private String documentPicture;
    @SerializedName("_id")
    @Expose
    private String id;
    /**
     * The expiry date is kept as the raw JSON string, and nothing here parses it into a date.
     */
    @SerializedName("expired_date")
    @Expose
    private String expiredDate;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * option is a raw int, read as 0 when the key is missing.
     */
    @SerializedName("option")
    @Expose
    private int option;
    @SerializedName("unique_code")
    @Expose
    private String uniqueCode;
    /**
     * These two flags are JSON booleans, while isDocumentUploaded is an int, so each must be sent
     * with its own JSON type.
     */
    @SerializedName("is_expired_date")
    @Expose
    private boolean isExpiredDate;
    @SerializedName("is_unique_code")
    @Expose
    private boolean isUniqueCode;
    /** In the upload's answer: whether all of the user's required documents are now uploaded. */
    @SerializedName("is_document_uploaded")
    @Expose
    private int isDocumentUploaded;

    public String getDocumentPicture() {
        return documentPicture;
    }

    public String getId() {
        return id;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getName() {
        return name;
    }

    public int getOption() {
        return option;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public boolean isIsExpiredDate() {
        return isExpiredDate;
    }

    public boolean isIsUniqueCode() {
        return isUniqueCode;
    }

    public int getIsDocumentUploaded() {
        return isDocumentUploaded;
    }
}
