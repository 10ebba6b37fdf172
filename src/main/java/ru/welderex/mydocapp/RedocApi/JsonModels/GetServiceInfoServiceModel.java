/*
 * Holds one entry of the services list in GetServiceInfoResult: a target id, a full service name
 * and an online flag, each bound to its JSON key for Gson.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

public class GetServiceInfoServiceModel {

    @SerializedName("targetId")
    String targetId;

    @SerializedName("serviceFullName")
    String serviceFullName;

    /**
     * Boxed, so a JSON null stays null, and unboxing it in a condition throws
     * NullPointerException.
     */
    @SerializedName("hasOnline")
    Boolean hasOnline;

    GetServiceInfoServiceModel(String targetId,String serviceFullName,Boolean hasOnline){
        this.targetId = targetId;
        this.serviceFullName = serviceFullName;
        this.hasOnline = hasOnline;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Boolean getHasOnline() {
        return hasOnline;
    }

    public String getServiceFullName() {
        return serviceFullName;
    }

    public void setHasOnline(Boolean hasOnline) {
        this.hasOnline = hasOnline;
    }

    public void setServiceFullName(String serviceFullName) {
        this.serviceFullName = serviceFullName;
    }
}
