/*
 * Describes one input document of a service as Gson reads it from JSON: title, description,
 * required and document types, the list of use types, a quantity and an inDoc flag, plus three
 * fields whose JSON shape is left open. Getters and setters give plain access with no checks or
 * copies, so a list handed in or out is the same object the model keeps.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InDocumentsModel {
    @SerializedName("id")
    String id;
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;
    @SerializedName("requiredType")
    String requiredType;
    @SerializedName("docType")
    String docType;
    @SerializedName("useTypes")
    List<String> useTypes = new ArrayList<>();
    /**
     * Typed as Object, this and the template and sample ids below take whatever Gson builds from
     * the JSON value, such as a string, number, map, list or null, so a reader must check the
     * runtime type before casting.
     */
    @SerializedName("workType")
    Object workType;
    @SerializedName("quantity")
    Integer quantity;
    @SerializedName("templateId")
    Object templateId;
    @SerializedName("sampleId")
    Object sampleId;
    @SerializedName("inDoc")
    Boolean inDoc;

    /**
     * The parameter order differs from the field order: description follows workType here, so
     * positional calls must put it seventh.
     */
    InDocumentsModel(String id, String title, String requiredType, String docType, List<String> useTypes, Object workType, String description, Integer quantity, Object templateId, Object sampleId, Boolean inDoc) {
        this.id = id;
        this.title = title;
        this.requiredType = requiredType;
        this.docType = docType;
        // A null argument replaces the empty default list, so getUseTypes can return null.
        this.useTypes = useTypes;
        this.workType = workType;
        this.description = description;
        this.quantity = quantity;
        this.templateId = templateId;
        this.sampleId = sampleId;
        this.inDoc = inDoc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getInDoc() {
        return inDoc;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Object getSampleId() {
        return sampleId;
    }

    public List<String> getUseTypes() {
        return useTypes;
    }

    public Object getTemplateId() {
        return templateId;
    }

    public Object getWorkType() {
        return workType;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setInDoc(Boolean inDoc) {
        this.inDoc = inDoc;
    }

    public String getRequiredType() {
        return requiredType;
    }

    public void setRequiredType(String requiredType) {
        this.requiredType = requiredType;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setSampleId(Object sampleId) {
        this.sampleId = sampleId;
    }

    public void setTemplateId(Object templateId) {
        this.templateId = templateId;
    }

    public void setUseTypes(List<String> useTypes) {
        this.useTypes = useTypes;
    }

    public void setWorkType(Object workType) {
        this.workType = workType;
    }
}
