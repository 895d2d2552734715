/*
 * Gson model of a vehicle type's display data: its image URL, two name strings, a model type code
 * and four integer is_use_ flags for capacity, model, services and specification.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TypeDetails {

    /**
     * These flags are integers taken as sent, not booleans, and the class never interprets them; a
     * missing key reads as 0.
     */
    @SerializedName("is_use_capacity")
    @Expose
    private int isUseCapacity;
    @SerializedName("is_use_model")
    @Expose
    private int isUseModel;
    @SerializedName("is_use_services")
    @Expose
    private int isUseServices;
    @SerializedName("is_use_specification")
    @Expose
    private int isUseSpecification;
    @SerializedName("model_type")
    @Expose
    private int modelType;
    @SerializedName("type_image_url")
    @Expose
    private String typeImageUrl;
    @SerializedName("typename")
    @Expose
    private String typename;
    /**
     * typename and typename2 come from separate keys; neither falls back to the other when null.
     */
    @SerializedName("typename2")
    @Expose
    private String typename2;

    public int getIsUseCapacity() {
        return isUseCapacity;
    }

    public int getIsUseModel() {
        return isUseModel;
    }

    public int getIsUseServices() {
        return isUseServices;
    }

    public int getIsUseSpecification() {
        return isUseSpecification;
    }

    public int getModelType() {
        return modelType;
    }

    public String getTypeImageUrl() {
        return typeImageUrl;
    }

    public String getTypename() {
        return typename;
    }

    public String getTypename2() {
        return typename2;
    }
}
