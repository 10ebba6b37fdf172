/*
 * Carries one page of a services list as Gson decodes it from the "list", "count", "page",
 * "hasError" and "errorMessage" keys, and passes it between Android components as a Parcelable.
 * Callers either hand in a ready list or start from an empty one and fill it through addService.
 * Only the list, count and page go through a parcel, so hasError and errorMessage are null on the
 * copy that CREATOR builds.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServicesListResultModel implements Parcelable {
    @SerializedName("list")
    ArrayList<ServiceModel> serviceModels;

    @SerializedName("count")
    Integer count;

    @SerializedName("page")
    Integer page;

    @SerializedName("hasError")
    Boolean hasError;

    @SerializedName("errorMessage")
    String errorMessage;

    public ServicesListResultModel(ArrayList<ServiceModel> lists, Integer count, Integer page,
                                   Boolean hasError, String errorMessage){
        // Keeps the caller's list itself rather than a copy, so later changes made through either
        // reference show in both.
        serviceModels = lists;
        this.count = count;
        this.page = page;
        this.hasError = hasError;
        this.errorMessage = errorMessage;
    }

    public ServicesListResultModel(Integer count, Integer page, String message,
                                   Boolean hasError, String errorMessage){
        // Starts with an empty list so that addService can be called straight away.
        serviceModels = new ArrayList<>();
        this.count = count;
        this.page = page;
        this.hasError = hasError;
        this.errorMessage = errorMessage;
    }

    /**
     * Reads in the order writeToParcel writes, and a presence byte of 0 maps back to null: a count
     * of 5 arrives as byte 1 then int 5, while a null count is byte 0 alone.
     */
    protected ServicesListResultModel(Parcel in) {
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
    }

    public static final Creator<ServicesListResultModel> CREATOR = new Creator<ServicesListResultModel>() {
        @Override
        public ServicesListResultModel createFromParcel(Parcel in) {
            return new ServicesListResultModel(in);
        }

        @Override
        public ServicesListResultModel[] newArray(int size) {
            return new ServicesListResultModel[size];
        }
    };

    public void addService(ServiceModel model){
        // Appends to whichever list is held, so after the first constructor this is the caller's
        // list, and a null list there makes this throw.
        serviceModels.add(model);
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the reading constructor reads: the list, then count and page, each
     * behind a presence byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(serviceModels);
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(count);
        }
        if (page == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(page);
        }
    }
}
