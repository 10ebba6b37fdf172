/*
 * Describes one service record as Gson decodes it: identifiers, two subject and object text
 * fields, a flag, and the nested DocumentsModel and DescriptionModel for its documents and
 * detailed description. Getters and setters only read and replace these references.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

public class FirstServiceModel {

    @SerializedName("serviceId")
    String serviceId;

    @SerializedName("targetId")
    String targetId;

    @SerializedName("rightsAndDutuesObject")
    String rightsAndDutuesObject;

    @SerializedName("rightsAndDutuesSubject")
    String rightsAndDutuesSubject;

    /**
     * Boxed Boolean, read and written through getFgisDoService and setFgisDoService; a JSON null
     * keeps it null.
     */
    @SerializedName("isFgisDoService")
    Boolean isFgisDoService;

    @SerializedName("documents")
    DocumentsModel documents;

    @SerializedName("description")
    DescriptionModel description;

    /**
     * Package-private. The nested models come before the text fields here, unlike their
     * declaration order, so line up arguments with this parameter list.
     */
    FirstServiceModel(String serviceId,String targetId,DescriptionModel description,DocumentsModel documents,String rightsAndDutuesObject,String rightsAndDutuesSubject,Boolean isFgisDoService){
        this.serviceId = serviceId;
        this.targetId = targetId;
        this.description = description;
        this.documents = documents;
        this.rightsAndDutuesObject = rightsAndDutuesObject;
        this.rightsAndDutuesSubject = rightsAndDutuesSubject;
        this.isFgisDoService = isFgisDoService;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setDescription(DescriptionModel description) {
        this.description = description;
    }

    public DescriptionModel getDescription() {
        return description;
    }

    public void setRightsAndDutuesObject(String rightsAndDutuesObject) {
        this.rightsAndDutuesObject = rightsAndDutuesObject;
    }

    public Boolean getFgisDoService() {
        return isFgisDoService;
    }

    public DocumentsModel getDocuments() {
        return documents;
    }

    public String getRightsAndDutuesObject() {
        return rightsAndDutuesObject;
    }

    /**
     * Declared to return Object although the field is a String, so callers must cast it or call
     * toString to use it as text. If the field is null, calling toString throws.
     */
    public Object getRightsAndDutuesSubject() {
        return rightsAndDutuesSubject;
    }

    public void setDocuments(DocumentsModel documents) {
        this.documents = documents;
    }

    public void setFgisDoService(Boolean fgisDoService) {
        isFgisDoService = fgisDoService;
    }

    public void setRightsAndDutuesSubject(String rightsAndDutuesSubject) {
        this.rightsAndDutuesSubject = rightsAndDutuesSubject;
    }
}
