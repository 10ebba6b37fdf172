/*
 * Carries one department record that Gson decodes from JSON, with each field tied to the key in
 * its @SerializedName. It nests lists of contacts, state offices and places, plus a list of
 * coordinate strings, and otherwise holds text fields and one flag. No method derives anything:
 * getters return the stored references and setters replace them. A caller that edits a returned
 * list is therefore changing this object's own list.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DepartmentModel  {

    @SerializedName("inn")
    String inn;

    @SerializedName("ogrn")
    String ogrn;

    @SerializedName("expeditionSchedule")
    String expeditionSchedule;

    @SerializedName("eAddress")
    String eAddress;

    @SerializedName("admLevel")
    String admLevel;

    /**
     * Boxed Boolean, so a JSON null, or a null passed to the constructor, keeps it null. Unboxing
     * that value in a condition throws NullPointerException.
     */
    @SerializedName("isMfc")
    Boolean isMfc;

    /**
     * Like every list default here, the constructor overwrites this one, and a null argument wins
     * over the empty list.
     */
    @SerializedName("contacts")
    List<ContactModel> contacts = new ArrayList<ContactModel>();

    @SerializedName("stateOffices")
    List<StateOfficeModel> stateOffices = new ArrayList<StateOfficeModel>();

    @SerializedName("placesTreatment")
    List<PlacesThreatModel> placesTreatment = new ArrayList<PlacesThreatModel>();

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("address")
    String address;

    @SerializedName("workTime")
    String workTime;

    @SerializedName("phone")
    String phone;

    @SerializedName("webSite")
    String webSite;

    @SerializedName("email")
    String email;

    @SerializedName("headName")
    String headName;

    /**
     * Coordinates are kept as strings, so any numeric use needs parsing by the caller. The list
     * order is taken straight from the JSON array.
     */
    @SerializedName("locationCoord")
    List<String> locationCoord = new ArrayList<String>();

    /**
     * Package-private, taking all eighteen fields in their declaration order. Many parameters are
     * Strings in a row, so swapped arguments still compile; keep call sites in step with this
     * order.
     */
    DepartmentModel(String inn,String ogrn,String expeditionSchedule,String eAddress,String admLevel,Boolean isMfc,List<ContactModel> contacts, List<StateOfficeModel> stateOffices,List<PlacesThreatModel> placesTreatment,String id,String name,String address,String workTime,String phone,String webSite,String email,String headName,List<String> locationCoord){
        this.inn = inn;
        this.ogrn = ogrn;
        this.expeditionSchedule = expeditionSchedule;
        this.eAddress = eAddress;
        this.admLevel = admLevel;
        this.isMfc = isMfc;
        this.contacts = contacts;
        this.stateOffices = stateOffices;
        this.placesTreatment = placesTreatment;
        this.id = id;
        this.name = name;
        this.address = address;
        this.workTime = workTime;
        this.phone = phone;
        this.webSite = webSite;
        this.email = email;
        this.headName = headName;
        this.locationCoord = locationCoord;
    }

    public void setContacts(List<ContactModel> contacts) {
        this.contacts = contacts;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The accessors for isMfc are named getMfc and setMfc, without the is prefix, so search for
     * those names when tracing uses of the flag.
     */
    public Boolean getMfc() {
        return isMfc;
    }

    public String getWorkTime() {
        return workTime;
    }

    public List<ContactModel> getContacts() {
        return contacts;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public List<PlacesThreatModel> getPlacesTreatment() {
        return placesTreatment;
    }

    public List<StateOfficeModel> getStateOffices() {
        return stateOffices;
    }

    public String getAdmLevel() {
        return admLevel;
    }

    /**
     * The accessor names keep the field's lowercase e: geteAddress and seteAddress.
     */
    public String geteAddress() {
        return eAddress;
    }

    public String getExpeditionSchedule() {
        return expeditionSchedule;
    }

    public String getInn() {
        return inn;
    }

    public void setAdmLevel(String admLevel) {
        this.admLevel = admLevel;
    }

    public String getOgrn() {
        return ogrn;
    }

    public void seteAddress(String eAddress) {
        this.eAddress = eAddress;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setExpeditionSchedule(String expeditionSchedule) {
        this.expeditionSchedule = expeditionSchedule;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public void setMfc(Boolean mfc) {
        isMfc = mfc;
    }

    public void setOgrn(String ogrn) {
        this.ogrn = ogrn;
    }

    public void setPlacesTreatment(List<PlacesThreatModel> placesTreatment) {
        this.placesTreatment = placesTreatment;
    }

    public void setStateOffices(List<StateOfficeModel> stateOffices) {
        this.stateOffices = stateOffices;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public String getHeadName() {
        return headName;
    }

    public void setLocationCoord(List<String> locationCoord) {
        this.locationCoord = locationCoord;
    }

    public List<String> getLocationCoord() {
        return locationCoord;
    }
}
