/*
 * Gson model for a block of extra service details: lists of ParticipantOrganizationModel,
 * RegulatoryActModel and AdmProcedureModel entries and of interagency type strings, alongside many
 * text fields and one boxed interagency flag. Every field has a plain getter and setter that
 * neither check nor copy anything, so the model is a mutable bag filled from JSON or by the
 * all-args constructor. Each @SerializedName string is the JSON key itself, so it must stay
 * exactly as written even where the Java name differs.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdditionalInformationModel {

    /**
     * Boxed, so it has three states: true, false, or null when nothing was set; getInteragency
     * returns it unchanged.
     */
    @SerializedName("isInteragency")
    Boolean isInteragency;

    /**
     * The getter returns this same list object, so code that adds to it changes the model; the
     * setter swaps the reference without copying.
     */
    @SerializedName("participantOrganisations")
    List<ParticipantOrganizationModel> participantOrganisations = new ArrayList<>();

    @SerializedName("regulatoryActs")
    List<RegulatoryActModel> regulatoryActs = new ArrayList<>();

    /**
     * Plain strings; the values are neither parsed nor validated here.
     */
    @SerializedName("interagencyTypes")
    List<String> interagencyTypes = new ArrayList<>();

    @SerializedName("admProcedures")
    List<AdmProcedureModel> admProcedures = new ArrayList<>();

    /**
     * Like the other String fields, this is stored and returned exactly as received, with no
     * trimming, defaulting or length limit.
     */
    @SerializedName("appealDescription")
    String appealDescription;

    /**
     * Gson matches this key character for character, so the field is filled only when the JSON
     * uses this exact spelling.
     */
    @SerializedName("rightsAndDutuesObject")
    String rightsAndDutuesObject;

    @SerializedName("reglament")
    String reglament;

    @SerializedName("reglamentOffDocTitle")
    String reglamentOffDocTitle;

    @SerializedName("reglamentOffDocSn")
    String reglamentOffDocSn;

    @SerializedName("serviceFullTitle")
    String serviceFullTitle;

    @SerializedName("idPassport")
    String idPassport;

    @SerializedName("targetId")
    String targetId;

    /**
     * Both dates are kept as raw strings; nothing here parses or compares them, so any format the
     * source sends passes through.
     */
    @SerializedName("creationDate")
    String creationDate;

    @SerializedName("modificationDate")
    String modificationDate;

    @SerializedName("tkmvName")
    String tkmvName;

    /**
     * tkmvName and tkmvDocTextId are separate JSON keys, each read on its own; the class does not
     * link one to the other.
     */
    @SerializedName("tkmvDocTextId")
    String tkmvDocTextId;

    @SerializedName("interactionWithApplicants")
    String interactionWithApplicants;

    /**
     * The parameter order differs from the field order: isInteragency and interagencyTypes come
     * after the date strings, and admProcedures comes near the end. Most parameters are Strings,
     * so swapping two neighbours still compiles and silently stores each value in the wrong field.
     */
    AdditionalInformationModel(List<ParticipantOrganizationModel> participantOrganisations,
                               List<RegulatoryActModel> regulatoryActs,
                               String appealDescription,
                               String rightsAndDutuesObject,
                               String reglament,
                               String reglamentOffDocTitle,
                               String reglamentOffDocSn,
                               String serviceFullTitle,
                               String idPassport,
                               String targetId,
                               String creationDate,
                               String modificationDate,
                               Boolean isInteragency,
                               List<String> interagencyTypes,
                               String tkmvName,
                               String tkmvDocTextId,
                               List<AdmProcedureModel> admProcedures,
                               String interactionWithApplicants){
        // These assignments replace the empty lists from the field initializers with the caller's
        // references, which may be null.
        this.participantOrganisations = participantOrganisations;
        this.regulatoryActs = regulatoryActs;
        this.appealDescription = appealDescription;
        this.rightsAndDutuesObject = rightsAndDutuesObject;
        this.reglament = reglament;
        this.reglamentOffDocTitle = reglamentOffDocTitle;
        this.reglamentOffDocSn = reglamentOffDocSn;
        this.serviceFullTitle = serviceFullTitle;
        this.idPassport = idPassport;
        this.targetId = targetId;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.isInteragency = isInteragency;
        this.interagencyTypes = interagencyTypes;
        this.tkmvName = tkmvName;
        this.tkmvDocTextId = tkmvDocTextId;
        this.admProcedures = admProcedures;
        this.interactionWithApplicants = interactionWithApplicants;
    }

    public Boolean getInteragency() {
        return isInteragency;
    }

    /**
     * Accepts null, which returns the flag to the unset state.
     */
    public void setInteragency(Boolean interagency) {
        isInteragency = interagency;
    }

    public List<ParticipantOrganizationModel> getParticipantOrganisations() {
        return participantOrganisations;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up through
     * the getter.
     */
    public void setParticipantOrganisations(List<ParticipantOrganizationModel> participantOrganisations) {
        this.participantOrganisations = participantOrganisations;
    }

    public List<RegulatoryActModel> getRegulatoryActs() {
        return regulatoryActs;
    }

    public void setRegulatoryActs(List<RegulatoryActModel> regulatoryActs) {
        this.regulatoryActs = regulatoryActs;
    }

    public List<String> getInteragencyTypes() {
        return interagencyTypes;
    }

    public void setInteragencyTypes(List<String> interagencyTypes) {
        this.interagencyTypes = interagencyTypes;
    }

    public String getAppealDescription() {
        return appealDescription;
    }

    public void setAppealDescription(String appealDescription) {
        this.appealDescription = appealDescription;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getIdPassport() {
        return idPassport;
    }

    public void setIdPassport(String idPassport) {
        this.idPassport = idPassport;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public String getReglament() {
        return reglament;
    }

    public String getReglamentOffDocSn() {
        return reglamentOffDocSn;
    }

    public String getReglamentOffDocTitle() {
        return reglamentOffDocTitle;
    }

    public String getRightsAndDutuesObject() {
        return rightsAndDutuesObject;
    }

    public String getServiceFullTitle() {
        return serviceFullTitle;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTkmvDocTextId() {
        return tkmvDocTextId;
    }

    public String getTkmvName() {
        return tkmvName;
    }

    public void setReglament(String reglament) {
        this.reglament = reglament;
    }

    public void setReglamentOffDocSn(String reglamentOffDocSn) {
        this.reglamentOffDocSn = reglamentOffDocSn;
    }

    public void setReglamentOffDocTitle(String reglamentOffDocTitle) {
        this.reglamentOffDocTitle = reglamentOffDocTitle;
    }

    public void setRightsAndDutuesObject(String rightsAndDutuesObject) {
        this.rightsAndDutuesObject = rightsAndDutuesObject;
    }

    public void setServiceFullTitle(String serviceFullTitle) {
        this.serviceFullTitle = serviceFullTitle;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Returns the live list, like the other list getters; if a caller set null, this returns null.
     */
    public List<AdmProcedureModel> getAdmProcedures() {
        return admProcedures;
    }

    public void setTkmvName(String tkmvName) {
        this.tkmvName = tkmvName;
    }

    public String getInteractionWithApplicants() {
        return interactionWithApplicants;
    }

    public void setTkmvDocTextId(String tkmvDocTextId) {
        this.tkmvDocTextId = tkmvDocTextId;
    }

    /**
     * Same reference semantics as the other list setters; passing null makes getAdmProcedures
     * return null.
     */
    public void setAdmProcedures(List<AdmProcedureModel> admProcedures) {
        this.admProcedures = admProcedures;
    }

    public void setInteractionWithApplicants(String interactionWithApplicants) {
        this.interactionWithApplicants = interactionWithApplicants;
    }
}
