package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * A specialist as read by Gson from the keys recId, id, name and attributes, and passed between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep one order: recId,
 * id, name, then the attributes map. A change to either side alone shifts every later read.
 */
public class SpecialistModel implements Parcelable {
    public SpecialistModel(String recId, String id, String name, Map<String, String> attributes) {
        this.recId = recId;
        this.id = id;
        this.name = name;
        this.attributes = attributes;
    }

    @SerializedName("recId")
    String recId;

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("attributes")
    Map<String, String> attributes = new HashMap<>();

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; readMap adds the entries
     * to the map the field initializer already made.
     */
    protected SpecialistModel(Parcel in) {
        recId = in.readString();
        id = in.readString();
        name = in.readString();
        in.readMap(attributes, Map.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR; each one goes through the
     * protected Parcel constructor.
     */
    public static final Creator<SpecialistModel> CREATOR = new Creator<SpecialistModel>() {
        @Override
        public SpecialistModel createFromParcel(Parcel in) {
            return new SpecialistModel(in);
        }

        @Override
        public SpecialistModel[] newArray(int size) {
            return new SpecialistModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(recId);
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeMap(attributes);
    }
}
