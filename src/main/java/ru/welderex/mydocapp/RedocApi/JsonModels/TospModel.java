/*
 * Describes one TOSP entry and, through tospList, the entries nested under it, so a whole tree can
 * be decoded by Gson or built in code with the full constructor. Text fields default to empty
 * strings, and the full constructor also turns null arguments into empty strings, while the
 * setters store whatever they get, null included. Coordinates are kept as a list of two strings,
 * latitude first. The whole tree is passed between components as a Parcelable, and each child is
 * written and read by the same CREATOR.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TospModel implements Parcelable {

    @SerializedName("shortName")
    String shortname = "";

    @SerializedName("id")
    String id = "";

    @SerializedName("name")
    String name = "";

    @SerializedName("address")
    String address = "";

    @SerializedName("workTime")
    String workTime = "";

    @SerializedName("phone")
    String phone = "";

    @SerializedName("webSite")
    String webSite = "";

    @SerializedName("email")
    String email = "";

    @SerializedName("headName")
    String headName = "";

    @SerializedName("locationCoord")
    ArrayList<String> locationCoord = new ArrayList<>();

    /**
     * Has no default, so an entry without children holds null here unless Gson or a setter fills
     * it.
     */
    @SerializedName("tospList")
    ArrayList<TospModel> tospList;

    /**
     * latitude and longitude must be non-null, since toString is called on both. For 55.75 and
     * 37.62, locationCoord becomes ["55.75", "37.62"]. The list is the one made by the field
     * initializer, so it holds exactly these two items.
     */
    public TospModel(ArrayList<TospModel> tospList, String shortname, String id,
                     String name, String address, String workTime, String phone,
                     String webSite, String email, String headName, Double latitude, Double longitude){
        this.tospList = tospList;

        if (shortname != null) {
            this.shortname = shortname;
        } else {
            this.shortname = "";
        }

        if (id != null) {
            this.id = id;
        } else {
            this.id = "";
        }

        if (name != null) {
            this.name = name;
        } else {
            this.name = "";
        }

        if (address != null) {
            this.address = address;
        } else {
            this.address = "";
        }

        if (workTime != null) {
            this.workTime = workTime;
        } else {
            this.workTime = "";
        }

        if (phone != null) {
            this.phone = phone;
        } else {
            this.phone = "";
        }

        if (webSite != null) {
            this.webSite = webSite;
        } else {
            this.webSite = "";
        }

        if (email != null) {
            this.email = email;
        } else {
            this.email = "";
        }

        if (headName != null) {
            this.headName = headName;
        } else {
            this.headName = "";
        }

        locationCoord.add(latitude.toString());
        locationCoord.add(longitude.toString());
    }

    /**
     * Leaves the field defaults: empty strings, an empty coordinate list and a null tospList. Gson
     * can use this constructor, so keys missing from the JSON keep those defaults.
     */
    public TospModel(){

    }

    protected TospModel(Parcel in) {
        // Reads children with this same CREATOR, so the nested tree is rebuilt recursively; the
        // reads must follow writeToParcel field for field.
        tospList = in.createTypedArrayList(CREATOR);
        shortname = in.readString();
        id = in.readString();
        name = in.readString();
        address = in.readString();
        workTime = in.readString();
        phone = in.readString();
        webSite = in.readString();
        email = in.readString();
        headName = in.readString();
        locationCoord = in.createStringArrayList();
    }

    public static final Creator<TospModel> CREATOR = new Creator<TospModel>() {
        @Override
        public TospModel createFromParcel(Parcel in) {
            return new TospModel(in);
        }

        @Override
        public TospModel[] newArray(int size) {
            return new TospModel[size];
        }
    };

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<TospModel> getTospList() {
        return tospList;
    }

    public void setTospList(ArrayList<TospModel> tospList) {
        this.tospList = tospList;
    }

    public ArrayList<String> getLocationCoord() {
        return locationCoord;
    }

    public void setLocationCoord(ArrayList<String> locationCoord) {
        this.locationCoord = locationCoord;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Children go first, each written by its own writeToParcel; a null tospList is written as
        // a null list and read back as null.
        dest.writeTypedList(tospList);
        dest.writeString(shortname);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(workTime);
        dest.writeString(phone);
        dest.writeString(webSite);
        dest.writeString(email);
        dest.writeString(headName);
        dest.writeStringList(locationCoord);
    }
}
