/*
 * Holds one service entry read from JSON and makes it Parcelable so Android can pass it between
 * components. The Parcel constructor and writeToParcel must mirror each other: two strings, then
 * for type and isFavourite a presence byte followed by an int only when the value is set, then the
 * treatment info string.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ServiceModel implements Parcelable {

    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;
    /**
     * type and isFavourite are Integer so a missing JSON value stays null; the parcel code keeps
     * that null through a marker byte instead of turning it into 0.
     */
    @SerializedName("type")
    Integer type;
    @SerializedName("isFavourite")
    Integer isFavourite;
    @SerializedName("latestTreatmentInfo")
    String latestTreatmentInfo;

    public ServiceModel(String id, String name, Integer type, Integer isFavourite, String latestTreatmentInfo) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.isFavourite = isFavourite;
        this.latestTreatmentInfo = latestTreatmentInfo;
    }

    protected ServiceModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        // A marker of 0 means null was written and no int follows; any other value means the next
        // int is the number. For example, type 2 arrives as byte 1 then int 2, and a null type as
        // byte 0 alone.
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        if (in.readByte() == 0) {
            isFavourite = null;
        } else {
            isFavourite = in.readInt();
        }
        latestTreatmentInfo = in.readString();
    }

    /**
     * Used by Android to rebuild a ServiceModel, and by ServicesListModel's createTypedArrayList
     * when reading its list.
     */
    public static final Creator<ServiceModel> CREATOR = new Creator<ServiceModel>() {
        @Override
        public ServiceModel createFromParcel(Parcel in) {
            return new ServiceModel(in);
        }

        @Override
        public ServiceModel[] newArray(int size) {
            return new ServiceModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    public void setIsFavourite(Integer isFavourite) {
        this.isFavourite = isFavourite;
    }

    public Integer getIsFavourite() {
        return isFavourite;
    }

    public Object getLatestTreatmentInfo() {
        return latestTreatmentInfo;
    }

    public void setLatestTreatmentInfo(String latestTreatmentInfo) {
        this.latestTreatmentInfo = latestTreatmentInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // presence marker byte, matching the reading constructor
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        if (isFavourite == null){
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isFavourite);
        }
        dest.writeString(latestTreatmentInfo);
    }
}
