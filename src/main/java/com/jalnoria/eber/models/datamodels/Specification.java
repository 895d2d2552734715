/*
 * Vehicle specification that Gson fills from JSON and Android can pass in a Parcel. selected has
 * no @SerializedName and is changed through setSelected. Because writeToParcel includes it, a
 * parcelled copy keeps the selection.
 */
package com.jalnoria.eber.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle specification the rider can pick. selected is screen state only. Parcelable, so the
 * reading constructor and writeToParcel must stay in step field for field.
 */
public class Specification implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("specification_name")
    @Expose
    private String specificationName;
    @SerializedName("specification_note")
    @Expose
    private String specificationNote;
    private boolean selected;

    public Specification() {
    }

    protected Specification(Parcel in) {
        id = in.readString();
        specificationName = in.readString();
        specificationNote = in.readString();
        // The read order mirrors writeToParcel: three strings, then the selected byte, where any
        // nonzero byte means true.
        selected = in.readByte() != 0;
    }

    public static final Creator<Specification> CREATOR = new Creator<Specification>() {
        @Override
        public Specification createFromParcel(Parcel in) {
            return new Specification(in);
        }

        @Override
        public Specification[] newArray(int size) {
            return new Specification[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public String getSpecificationNote() {
        return specificationNote;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(specificationName);
        dest.writeString(specificationNote);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
