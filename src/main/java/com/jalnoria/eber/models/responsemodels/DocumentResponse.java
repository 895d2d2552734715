/*
 * Gson target for the documents list answer: an ArrayList of Document under documents, an error
 * code and the success flag. A missing list stays null, so it needs a null check before iterating.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DocumentResponse {

    @SerializedName("documents")
    @Expose
    private ArrayList<Document> documents;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }
}
