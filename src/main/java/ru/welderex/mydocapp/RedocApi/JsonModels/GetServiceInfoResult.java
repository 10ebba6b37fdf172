/*
 * Holds a full service-info response that Gson decodes, with nested models for the department, the
 * first service and additional information, plus a list of services and a list of generic MFC
 * entries. It also implements Parcelable so it can be written to a Parcel. However, writeToParcel
 * and the Parcel constructor carry only three strings, in matching order. After a Parcel round
 * trip the nested models are null and the two lists are new empty ArrayLists, because the Parcel
 * constructor runs the field initializers.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetServiceInfoResult implements Parcelable {
    @SerializedName("id")
    String id;

    @SerializedName("additionalInformation")
    AdditionalInformationModel additionalInformation;

    @SerializedName("department")
    DepartmentModel department;

    @SerializedName("firstService")
    FirstServiceModel firstService;

    @SerializedName("services")
    List<GetServiceInfoServiceModel> services = new ArrayList<GetServiceInfoServiceModel>();

    /**
     * With element type Object, Gson stores each entry in its generic form, for example a
     * LinkedTreeMap for a JSON object.
     */
    @SerializedName("mfcList")
    List<Object> mfcList = new ArrayList<Object>();

    @SerializedName("passportFullName")
    String passportFullName;

    @SerializedName("topParentDepartmentId")
    String topParentDepartmentId;

    /**
     * Package-private; builds a fully populated instance, unlike the Parcel constructor below.
     */
    GetServiceInfoResult(String id,String passportFullName,AdditionalInformationModel additionalInformation, FirstServiceModel firstService, List<GetServiceInfoServiceModel> services, List<Object> mfcList,DepartmentModel department, String topParentDepartmentId){
        this.id = id;
        this.passportFullName = passportFullName;
        this.additionalInformation = additionalInformation;
        this.firstService = firstService;
        this.services = services;
        this.mfcList = mfcList;
        this.department = department;
        this.topParentDepartmentId = topParentDepartmentId;
    }

    // Only the id and names are carried through a Parcel
    protected GetServiceInfoResult(Parcel in) {
        // Reads must follow the exact write order of writeToParcel: id, passportFullName,
        // topParentDepartmentId. Reordering either side shifts each value into the wrong field.
        id = in.readString();
        passportFullName = in.readString();
        topParentDepartmentId = in.readString();
    }

    /**
     * Android uses the static CREATOR to rebuild instances from a Parcel, and newArray supplies
     * typed arrays of the requested size.
     */
    public static final Creator<GetServiceInfoResult> CREATOR = new Creator<GetServiceInfoResult>() {
        @Override
        public GetServiceInfoResult createFromParcel(Parcel in) {
            return new GetServiceInfoResult(in);
        }

        @Override
        public GetServiceInfoResult[] newArray(int size) {
            return new GetServiceInfoResult[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public AdditionalInformationModel getAdditionalInformation() {
        return additionalInformation;
    }

    public DepartmentModel getDepartment() {
        return department;
    }

    public FirstServiceModel getFirstService() {
        return firstService;
    }

    public List<GetServiceInfoServiceModel> getServices() {
        return services;
    }

    public List<Object> getMfcList() {
        return mfcList;
    }

    public String getPassportFullName() {
        return passportFullName;
    }

    public String getTopParentDepartmentId() {
        return topParentDepartmentId;
    }

    public void setAdditionalInformation(AdditionalInformationModel additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public void setDepartment(DepartmentModel department) {
        this.department = department;
    }

    public void setFirstService(FirstServiceModel firstService) {
        this.firstService = firstService;
    }

    public void setMfcList(List<Object> mfcList) {
        this.mfcList = mfcList;
    }

    public void setPassportFullName(String passportFullName) {
        this.passportFullName = passportFullName;
    }

    public void setServices(List<GetServiceInfoServiceModel> services) {
        this.services = services;
    }

    public void setTopParentDepartmentId(String topParentDepartmentId) {
        this.topParentDepartmentId = topParentDepartmentId;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order sets the read order in the Parcel constructor. A null string is written
        // and read back as null.
        dest.writeString(id);
        dest.writeString(passportFullName);
        dest.writeString(topParentDepartmentId);
    }
}
