/*
 * Holds one place from a places response and lets it travel between Android components as a
 * Parcelable; Gson fills it through the SerializedName keys. writeToParcel and the Parcel
 * constructor handle the fields in one fixed order, and CREATOR hands each incoming parcel to that
 * constructor. The nullable Boolean becomes a three-state byte, and the city becomes a presence
 * byte. The public constructor and the setters build or change a place in code.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PlaceInfoModel implements Parcelable {
    /**
     * The JSON key is recId, while the field and its accessors are spelled recid; only the key
     * decides what Gson fills.
     */
    @SerializedName("recId")
    String recid;

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("shortName")
    String shortName;

    @SerializedName("groupName")
    String groupName;

    @SerializedName("address")
    String address;

    /**
     * A boxed Boolean, so a value the JSON leaves out can stay null; parceling keeps that third
     * state through its byte encoding.
     */
    @SerializedName("isEnabled")
    Boolean isEnabled;

    @SerializedName("contactInfo")
    String contactInfo;

    @SerializedName("engineId")
    String engineId;

    @SerializedName("endPoint")
    String endPoint;

    @SerializedName("city")
    CityInfoModel city;

    @SerializedName("placeTypeId")
    String placeTypeId;

    @SerializedName("placeEmail")
    String placeEmail;

    @SerializedName("placeSubEmail")
    String placeSubEmail;

    @SerializedName("headPerson")
    String headPerson;

    @SerializedName("site")
    String site;

    @SerializedName("phones")
    String phones;

    @SerializedName("fiasId")
    String fiasId;

    @SerializedName("regionId")
    String regionId;

    /**
     * The Parcel constructor needs this initializer, because readMap adds entries into an existing
     * map rather than creating one.
     */
    @SerializedName("attributes")
    Map<String, String> attributes = new HashMap<>();//пары ключ-значение с доп. атрибутами

    /**
     * Android looks up this static field by name to rebuild places from a Parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<PlaceInfoModel> CREATOR = new Creator<PlaceInfoModel>() {
        @Override
        public PlaceInfoModel createFromParcel(Parcel in) {
            return new PlaceInfoModel(in);
        }

        @Override
        public PlaceInfoModel[] newArray(int size) {
            return new PlaceInfoModel[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes, so reading any value out of turn would
     * shift every later field. Each string comes back as written, including null.
     */
    protected PlaceInfoModel(Parcel in) {
        recid = in.readString();
        id = in.readString();
        name = in.readString();
        shortName = in.readString();
        groupName = in.readString();
        address = in.readString();
        byte tmpIsEnabled = in.readByte();
        // Byte 0 gives null, 1 gives true and any other value gives false; for example, a stored
        // false is written as 2 and read back as false because 2 is not 1.
        isEnabled = tmpIsEnabled == 0 ? null : tmpIsEnabled == 1;
        contactInfo = in.readString();
        engineId = in.readString();
        endPoint = in.readString();
        // The city has no fields of its own, so only whether there is one travels.
        city = in.readByte() == 0 ? null : new CityInfoModel();
        placeTypeId = in.readString();
        placeEmail = in.readString();
        placeSubEmail = in.readString();
        headPerson = in.readString();
        site = in.readString();
        phones = in.readString();
        fiasId = in.readString();
        regionId = in.readString();
        // Fills the map created by the field initializer; it is the last value written, so it must
        // stay the last value read.
        in.readMap(attributes, Map.class.getClassLoader());
    }

    /**
     * Takes attributes fourth, ahead of the other strings, unlike the field and parcel order; the
     * given map is stored itself and is not copied.
     */
    public PlaceInfoModel(String recid, String id, String name, Map<String, String> attributes,
                          String shortName, String groupName, String address,
                          Boolean isEnabled, String contactInfo, String engineId, String endPoint,
                          CityInfoModel city, String placeTypeId, String placeEmail,
                          String placeSubEmail, String headPerson, String site, String phones,
                          String fiasId, String regionId) {
        this.recid = recid;
        this.id = id;
        this.name = name;
        this.attributes = attributes;
        this.shortName = shortName;
        this.groupName = groupName;
        this.address = address;
        this.isEnabled = isEnabled;
        this.contactInfo = contactInfo;
        this.engineId = engineId;
        this.endPoint = endPoint;
        this.city = city;
        this.placeTypeId = placeTypeId;
        this.placeEmail = placeEmail;
        this.placeSubEmail = placeSubEmail;
        this.headPerson = headPerson;
        this.site = site;
        this.phones = phones;
        this.fiasId = fiasId;
        this.regionId = regionId;
    }

    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(CityInfoModel city) {
        this.city = city;
    }

    public Boolean getEnabled() {
        return isEnabled;
    }

    /**
     * Returns the live map, so a caller that changes it changes this place.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public CityInfoModel getCity() {
        return city;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getEngineId() {
        return engineId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getPlaceEmail() {
        return placeEmail;
    }

    public String getShortName() {
        return shortName;
    }

    public String getHeadPerson() {
        return headPerson;
    }

    public String getPlaceSubEmail() {
        return placeSubEmail;
    }

    public String getPlaceTypeId() {
        return placeTypeId;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setEngineId(String engineId) {
        this.engineId = engineId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHeadPerson(String headPerson) {
        this.headPerson = headPerson;
    }

    public void setPlaceEmail(String placeEmail) {
        this.placeEmail = placeEmail;
    }

    public void setPlaceTypeId(String placeTypeId) {
        this.placeTypeId = placeTypeId;
    }

    public void setPlaceSubEmail(String placeSubEmail) {
        this.placeSubEmail = placeSubEmail;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFiasId() {
        return fiasId;
    }

    public String getPhones() {
        return phones;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getSite() {
        return site;
    }

    public void setFiasId(String fiasId) {
        this.fiasId = fiasId;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setSite(String site) {
        this.site = site;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recid);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(groupName);
        dest.writeString(address);
        // Encodes the three states as null 0, true 1 and false 2, matching the decode in the
        // Parcel constructor.
        dest.writeByte((byte) (isEnabled == null ? 0 : isEnabled ? 1 : 2));
        dest.writeString(contactInfo);
        dest.writeString(engineId);
        dest.writeString(endPoint);
        // Only a presence flag is written, so the reader builds a new CityInfoModel instead of
        // receiving this instance.
        dest.writeByte((byte) (city == null ? 0 : 1));
        dest.writeString(placeTypeId);
        dest.writeString(placeEmail);
        dest.writeString(placeSubEmail);
        dest.writeString(headPerson);
        dest.writeString(site);
        dest.writeString(phones);
        dest.writeString(fiasId);
        dest.writeString(regionId);
        dest.writeMap(attributes);
    }
}
