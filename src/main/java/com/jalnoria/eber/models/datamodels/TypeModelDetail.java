/*
 * Describes one selectable vehicle choice. It is filled either by Gson from JSON or from a Parcel
 * by the protected constructor, which reads values in exactly the order writeToParcel writes them.
 * typeServiceDetails nests further TypeModelDetail items, so both the JSON path and the Parcel
 * path recurse through this same type.
 */
package com.jalnoria.eber.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A model, capacity or service choice of a vehicle type. isSelected is screen state only.
 * Parcelable, so the reading constructor and writeToParcel must stay in step field for field.
 */
public class TypeModelDetail implements Parcelable {

    /**
     * Public and without annotations. writeToParcel stores it as the first byte, 1 for true and 0
     * for false, so a selection survives being parcelled.
     */
    public boolean isSelected;
    @SerializedName("capacity_name")
    @Expose
    private String capacityName;
    @SerializedName("courier_type")
    @Expose
    private int courierType;
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("model_image_url")
    @Expose
    private String modelImageUrl;
    @SerializedName("model_name")
    @Expose
    private String modelName;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    @SerializedName("specifications")
    @Expose
    private ArrayList<Specification> specifications;
    @SerializedName("type_service_details")
    @Expose
    private ArrayList<TypeModelDetail> typeServiceDetails;
    @SerializedName("unit")
    @Expose
    private int unit;

    public TypeModelDetail() {
    }

    protected TypeModelDetail(Parcel in) {
        // Any byte other than 0 reads back as true.
        isSelected = in.readByte() != 0;
        capacityName = in.readString();
        courierType = in.readInt();
        id = in.readString();
        modelImageUrl = in.readString();
        modelName = in.readString();
        serviceName = in.readString();
        // Typed lists come back through each element type's CREATOR; a list written as null is
        // read back as null, not as an empty list.
        specifications = in.createTypedArrayList(Specification.CREATOR);
        // Recurses into this class's own CREATOR, so a nested tree of service details is rebuilt
        // level by level.
        typeServiceDetails = in.createTypedArrayList(TypeModelDetail.CREATOR);
        unit = in.readInt();
    }

    public static final Creator<TypeModelDetail> CREATOR = new Creator<TypeModelDetail>() {
        @Override
        public TypeModelDetail createFromParcel(Parcel in) {
            return new TypeModelDetail(in);
        }

        @Override
        public TypeModelDetail[] newArray(int size) {
            return new TypeModelDetail[size];
        }
    };

    public String getCapacityName() {
        return capacityName;
    }

    public int getCourierType() {
        return courierType;
    }

    public String getId() {
        return id;
    }

    public String getModelImageUrl() {
        return modelImageUrl;
    }

    public String getModelName() {
        return modelName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public ArrayList<Specification> getSpecifications() {
        return specifications;
    }

    public ArrayList<TypeModelDetail> getTypeServiceDetails() {
        return typeServiceDetails;
    }

    public int getUnit() {
        return unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads. Swapping two writes, such as the
        // courierType int and the id string, would make the reader take the bytes of one type as
        // the other.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(capacityName);
        dest.writeInt(courierType);
        dest.writeString(id);
        dest.writeString(modelImageUrl);
        dest.writeString(modelName);
        dest.writeString(serviceName);
        dest.writeTypedList(specifications);
        dest.writeTypedList(typeServiceDetails);
        dest.writeInt(unit);
    }
}
