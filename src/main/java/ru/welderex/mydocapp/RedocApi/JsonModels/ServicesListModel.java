/*
 * Represents one group of services inside a services response: the group's id and title, its
 * services, a count, a page and an id. It is Parcelable, with writeToParcel and the Parcel
 * constructor sharing one field order, and it nests each ServiceModel through ServiceModel.CREATOR
 * so a whole group travels in a single Parcel.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServicesListModel implements Parcelable {
    /**
     * The JSON key list holds the services, kept in a field named serviceModels.
     */
    @SerializedName("list")
    ArrayList<ServiceModel> serviceModels = new ArrayList<>();
    @SerializedName("groupId")
    String groupId;
    @SerializedName("groupTitle")
    String groupTitle;
    @SerializedName("count")
    Integer count;
    @SerializedName("page")
    Integer page;
    @SerializedName("id")
    String id;


    /**
     * Reads groupId, groupTitle, the service list, the count marker, the page marker and then id;
     * this parcel order differs from the declaration order, so this constructor and writeToParcel
     * must change together.
     */
    protected ServicesListModel(Parcel in) {
        groupId = in.readString();
        groupTitle = in.readString();
        // createTypedArrayList pairs with writeTypedList, rebuilding each element with
        // ServiceModel.CREATOR; a list written as null comes back null.
        serviceModels = in.createTypedArrayList(ServiceModel.CREATOR);
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        if (in.readByte() == 0) {
            page = null;
        } else {
            page = in.readInt();
        }
        id = in.readString();
    }

    public static final Creator<ServicesListModel> CREATOR = new Creator<ServicesListModel>() {
        @Override
        public ServicesListModel createFromParcel(Parcel in) {
            return new ServicesListModel(in);
        }

        @Override
        public ServicesListModel[] newArray(int size) {
            return new ServicesListModel[size];
        }
    };

    /**
     * Leaves the service list at its empty default so services can be added one at a time with
     * addService.
     */
    public ServicesListModel(String groupId, String groupTitle, Integer count, Integer page, String id) {
        this.groupId = groupId;
        this.groupTitle = groupTitle;
        this.count = count;
        this.page = page;
        this.id = id;
    }

    /**
     * Uses the given list directly; passing null makes addService throw NullPointerException.
     */
    public ServicesListModel(String groupId, String groupTitle, ArrayList<ServiceModel> serviceModels, Integer count, Integer page, String id) {
        this.groupId = groupId;
        this.groupTitle = groupTitle;
        this.serviceModels = serviceModels;
        this.count = count;
        this.page = page;
        this.id = id;
    }

    public void addService(ServiceModel serviceModel) {
        serviceModels.add(serviceModel);
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ServiceModel> getServiceModels() {
        return serviceModels;
    }

    public void setServiceModels(ArrayList<ServiceModel> serviceModels) {
        this.serviceModels = serviceModels;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupTitle);
        // Writes the list size followed by each ServiceModel's own writeToParcel output.
        dest.writeTypedList(serviceModels);
        // same order and presence markers as the reading constructor
        if (count == null) {
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeInt(count);
        }
        if (page == null) {
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeInt(page);
        }
        dest.writeString(id);
    }
}
