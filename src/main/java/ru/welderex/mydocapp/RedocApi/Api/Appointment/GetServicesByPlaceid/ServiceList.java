/*
 * Holds the "serviceList" array of a services response as ServiceInfoModel items; the getter
 * returns the list itself, so caller changes affect this object.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServiceList {
    @SerializedName("serviceList")
    List<ServiceInfoModel> serviceList = new ArrayList<>();

    public ServiceList(List<ServiceInfoModel> serviceList) {
        this.serviceList = serviceList;
    }

    public List<ServiceInfoModel> getServiceList() {
        return serviceList;
    }

}
