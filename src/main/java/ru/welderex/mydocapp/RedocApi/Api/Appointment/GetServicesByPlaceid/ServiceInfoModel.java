/*
 * Holds one service offered at a place, as parsed by Gson from a services-by-place response, and
 * carries it between Android components as a Parcelable. Each of its six nullable Boolean flags
 * travels as one byte: 0 for null, 1 for true and 2 for false. writeToParcel and the Parcel
 * constructor must keep one field order, and CREATOR routes unparceling through that constructor.
 * The public constructor builds a service in code.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ServiceInfoModel implements Parcelable {
    @SerializedName("recId")
    String recId;

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("additionalInfo")
    String additionalInfo;

    @SerializedName("placeId")
    String placeId;

    @SerializedName("placeName")
    String placeName;

    @SerializedName("isEnabled")
    Boolean isEnabled;

    /**
     * This JSON key is itself spelled with Exits, so the response must use exactly
     * isSpecialistStepExits for Gson to fill it.
     */
    @SerializedName("isSpecialistStepExits")
    Boolean isSpecialistStepExits;

    /**
     * The JSON key is isBookingExists; the field and its getter getBookingExits are spelled
     * differently, but only the key matters to Gson.
     */
    @SerializedName("isBookingExists")
    Boolean isBookingExits;

    @SerializedName("isCancelBookingExists")
    Boolean isCancelBookingExists;

    @SerializedName("isCancelServiceExists")
    Boolean isCancelServiceExists;

    @SerializedName("isGroupFolder")
    Boolean isGroupFolder;

    @SerializedName("parentUserGroupId")
    String parentUserGroupId;

    /**
     * getAttributes returns this map itself, so changes made by callers show up in the service and
     * in anything later parceled.
     */
    @SerializedName("attributes")
    Map<String, String> attributes = new HashMap<>();//пары ключ-значение с доп. атрибутами

    /**
     * Android finds this static field by name when unparceling; createFromParcel delegates to the
     * Parcel constructor, and newArray only sizes an empty array.
     */
    public static final Creator<ServiceInfoModel> CREATOR = new Creator<ServiceInfoModel>() {
        @Override
        public ServiceInfoModel createFromParcel(Parcel in) {
            return new ServiceInfoModel(in);
        }

        @Override
        public ServiceInfoModel[] newArray(int size) {
            return new ServiceInfoModel[size];
        }
    };

    /**
     * Must mirror writeToParcel: six strings, then six flag bytes in the same order, then
     * parentUserGroupId and attributes.
     */
    protected ServiceInfoModel(Parcel in) {
        recId = in.readString();
        id = in.readString();
        name = in.readString();
        additionalInfo = in.readString();
        placeId = in.readString();
        placeName = in.readString();
        byte tmpIsEnabled = in.readByte();
        // Decodes 0 as null, 1 as true and anything else as false; for example, a byte of 2 yields
        // false because it is neither 0 nor 1.
        isEnabled = tmpIsEnabled == 0 ? null : tmpIsEnabled == 1;
        byte tmpIsSpecialistStepExits = in.readByte();
        isSpecialistStepExits = tmpIsSpecialistStepExits == 0 ? null : tmpIsSpecialistStepExits == 1;
        byte tmpIsBookingExits = in.readByte();
        isBookingExits = tmpIsBookingExits == 0 ? null : tmpIsBookingExits == 1;
        byte tmpIsCancelBookingExists = in.readByte();
        isCancelBookingExists = tmpIsCancelBookingExists == 0 ? null : tmpIsCancelBookingExists == 1;
        byte tmpIsCancelServiceExists = in.readByte();
        isCancelServiceExists = tmpIsCancelServiceExists == 0 ? null : tmpIsCancelServiceExists == 1;
        byte tmpIsGroupFolder = in.readByte();
        isGroupFolder = tmpIsGroupFolder == 0 ? null : tmpIsGroupFolder == 1;
        parentUserGroupId = in.readString();
        // Fills the map created by the field initializer instead of replacing it, and comes last
        // to match writeToParcel.
        in.readMap(attributes, Map.class.getClassLoader());
    }

    /**
     * There is no isSpecialistStepExits parameter, so that flag stays null in a service built
     * here. The attributes map is stored as given.
     */
    public ServiceInfoModel(String recId, String id, String name, Map<String, String> attributes,
                            String additionalInfo, String placeId, String placeName, Boolean isEnabled,
                            Boolean isBookingExits, Boolean isCancelBookingExists,
                            Boolean isCancelServiceExists, Boolean isGroupFolder, String parentUserGroupId) {
        this.recId = recId;
        this.id = id;
        this.name = name;
        this.attributes = attributes;
        this.additionalInfo = additionalInfo;
        this.placeId = placeId;
        this.placeName = placeName;
        this.isEnabled = isEnabled;
        this.isBookingExits = isBookingExits;
        this.isCancelBookingExists = isCancelBookingExists;
        this.isCancelServiceExists = isCancelServiceExists;
        this.isGroupFolder = isGroupFolder;
        this.parentUserGroupId = parentUserGroupId;
    }

    public Boolean getEnabled() {
        return isEnabled;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getRecId() {
        return recId;
    }

    public Boolean getCancelBookingExists() {
        return isCancelBookingExists;
    }

    public Boolean getBookingExits() {
        return isBookingExits;
    }

    /**
     * Returns the boxed value, which is null when the flag was never set; unboxing a null Boolean
     * throws NullPointerException.
     */
    public Boolean isGroupFolder() {
        return isGroupFolder;
    }

    public Boolean getCancelServiceExists() {
        return isCancelServiceExists;
    }

    public Boolean getSpecialistStepExits() {
        return isSpecialistStepExits;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getParentUserGroupId() {
        return parentUserGroupId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recId);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(additionalInfo);
        dest.writeString(placeId);
        dest.writeString(placeName);
        // The six flag writes must keep this order, because the Parcel constructor reads the bytes
        // back positionally in the same sequence.
        dest.writeByte((byte) (isEnabled == null ? 0 : isEnabled ? 1 : 2));
        dest.writeByte((byte) (isSpecialistStepExits == null ? 0 : isSpecialistStepExits ? 1 : 2));
        dest.writeByte((byte) (isBookingExits == null ? 0 : isBookingExits ? 1 : 2));
        dest.writeByte((byte) (isCancelBookingExists == null ? 0 : isCancelBookingExists ? 1 : 2));
        dest.writeByte((byte) (isCancelServiceExists == null ? 0 : isCancelServiceExists ? 1 : 2));
        dest.writeByte((byte) (isGroupFolder == null ? 0 : isGroupFolder ? 1 : 2));
        dest.writeString(parentUserGroupId);
        // Written last, so any new field must be added before it on both the write and the read
        // side.
        dest.writeMap(attributes);
    }
}
