/*
 * Gson model of a structured address split into twenty-five separate string parts: federal
 * subject, okrug, area, city and town with their sub-areas, street, house, building and room with
 * their type strings, two status fields, the iFNS codes, okato, oktmo, zip and two guids. Every
 * field has a getter and a setter that store and return the raw string with no checks, so any part
 * may be null. Nothing here joins the parts into a printable address or checks that they agree
 * with each other.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

public class AddressModel {

    @SerializedName("federalSubject")
    String federalSubject;

    @SerializedName("okrug")
    String okrug;

    @SerializedName("area")
    String area;

    @SerializedName("city")
    String city;

    /**
     * city/cityArea and town/townArea are independent pairs; the class lets any combination be
     * filled or left null, and no field is required.
     */
    @SerializedName("cityArea")
    String cityArea;

    @SerializedName("town")
    String town;

    @SerializedName("townArea")
    String townArea;

    /**
     * The type strings townType, houseType and buildingType sit beside their values as separate
     * fields; nothing here prefixes or merges them.
     */
    @SerializedName("townType")
    String townType;

    @SerializedName("street")
    String street;

    @SerializedName("house")
    String house;

    @SerializedName("houseType")
    String houseType;

    @SerializedName("building")
    String building;

    @SerializedName("buildingType")
    String buildingType;

    /**
     * room is optional like every other part; null means no value was set.
     */
    @SerializedName("room")
    String room;

    /**
     * estateStatus and structureStatus are opaque strings; the class defines no allowed values for
     * them.
     */
    @SerializedName("estateStatus")
    String estateStatus;

    @SerializedName("structureStatus")
    String structureStatus;

    /**
     * These JSON keys begin with lowercase "iFNS", and the accessors keep that form
     * (getiFNSLPCode, setiFNSLPCode); Gson matches keys by exact case, so "IFNSLPCode" in the JSON
     * would leave the field null.
     */
    @SerializedName("iFNSLPCode")
    String iFNSLPCode;

    @SerializedName("iFNSLPAreaCode")
    String iFNSLPAreaCode;

    @SerializedName("iFNSNPCode")
    String iFNSNPCode;

    @SerializedName("iFNSNPAreaCode")
    String iFNSNPAreaCode;

    /**
     * The codes are Strings, not numbers, so leading zeros survive: "045" stays "045", where
     * parsing it to an int would give 45.
     */
    @SerializedName("okato")
    String okato;

    @SerializedName("oktmo")
    String oktmo;

    /**
     * zip is also text; no length or digit check is done, so any value the JSON carries is kept.
     */
    @SerializedName("zip")
    String zip;

    /**
     * The guids are kept as strings and never parsed, so a malformed value passes through
     * unnoticed.
     */
    @SerializedName("streetGuid")
    String streetGuid;

    @SerializedName("houseGuid")
    String houseGuid;

    /**
     * All twenty-five parameters are Strings in the same order as the field declarations. Because
     * they share one type, a swapped pair compiles and puts values in the wrong fields, so check
     * call sites against this order when adding a field.
     */
    AddressModel(String federalSubject,
                 String okrug,
                 String area,
                 String city,
                 String cityArea,
                 String town,
                 String townArea,
                 String townType,
                 String street,
                 String house,
                 String houseType,
                 String building,
                 String buildingType,
                 String room,
                 String estateStatus,
                 String structureStatus,
                 String iFNSLPCode,
                 String iFNSLPAreaCode,
                 String iFNSNPCode,
                 String iFNSNPAreaCode,
                 String okato,
                 String oktmo,
                 String zip,
                 String streetGuid,
                 String houseGuid){
        // Straight copies of the arguments; nulls are stored as they are, with no defaults filled
        // in.
        this.federalSubject = federalSubject;
        this.okrug = okrug;
        this.area = area;
        this.city = city;
        this.cityArea = cityArea;
        this.town = town;
        this.townArea = townArea;
        this.townType = townType;
        this.street = street;
        this.house = house;
        this.houseType = houseType;
        this.building = building;
        this.buildingType = buildingType;
        this.room = room;
        this.estateStatus = estateStatus;
        this.structureStatus = structureStatus;
        this.iFNSLPCode = iFNSLPCode;
        this.iFNSLPAreaCode = iFNSLPAreaCode;
        this.iFNSNPCode = iFNSNPCode;
        this.iFNSNPAreaCode = iFNSNPAreaCode;
        this.okato = okato;
        this.oktmo = oktmo;
        this.zip = zip;
        this.streetGuid = streetGuid;
        this.houseGuid = houseGuid;
    }

    /**
     * The getters and setters below follow no fixed order, but every field has exactly one of
     * each, and each returns or replaces only its own field.
     */
    public String getArea() {
        return area;
    }

    public String getBuilding() {
        return building;
    }

    public String getBuildingType() {
        return buildingType;
    }

    public String getCity() {
        return city;
    }

    public String getCityArea() {
        return cityArea;
    }

    public String getFederalSubject() {
        return federalSubject;
    }

    public String getEstateStatus() {
        return estateStatus;
    }

    public String getHouse() {
        return house;
    }

    public String getHouseType() {
        return houseType;
    }

    public String getiFNSLPCode() {
        return iFNSLPCode;
    }

    public String getOkrug() {
        return okrug;
    }

    public String getRoom() {
        return room;
    }

    public String getStreet() {
        return street;
    }

    public String getTown() {
        return town;
    }

    public String getTownArea() {
        return townArea;
    }

    public String getTownType() {
        return townType;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setBuildingType(String buildingType) {
        this.buildingType = buildingType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityArea(String cityArea) {
        this.cityArea = cityArea;
    }

    public void setFederalSubject(String federalSubject) {
        this.federalSubject = federalSubject;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getStructureStatus() {
        return structureStatus;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setOkrug(String okrug) {
        this.okrug = okrug;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setEstateStatus(String estateStatus) {
        this.estateStatus = estateStatus;
    }

    public void setiFNSLPCode(String iFNSLPCode) {
        this.iFNSLPCode = iFNSLPCode;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setTownType(String townType) {
        this.townType = townType;
    }

    public void setStructureStatus(String structureStatus) {
        this.structureStatus = structureStatus;
    }

    public void setTownArea(String townArea) {
        this.townArea = townArea;
    }

    public String getHouseGuid() {
        return houseGuid;
    }

    public String getiFNSLPAreaCode() {
        return iFNSLPAreaCode;
    }

    public String getiFNSNPCode() {
        return iFNSNPCode;
    }

    public String getiFNSNPAreaCode() {
        return iFNSNPAreaCode;
    }

    public String getOkato() {
        return okato;
    }

    public String getOktmo() {
        return oktmo;
    }

    public String getStreetGuid() {
        return streetGuid;
    }

    public void setHouseGuid(String houseGuid) {
        this.houseGuid = houseGuid;
    }

    public String getZip() {
        return zip;
    }

    public void setiFNSLPAreaCode(String iFNSLPAreaCode) {
        this.iFNSLPAreaCode = iFNSLPAreaCode;
    }

    public void setiFNSNPAreaCode(String iFNSNPAreaCode) {
        this.iFNSNPAreaCode = iFNSNPAreaCode;
    }

    public void setiFNSNPCode(String iFNSNPCode) {
        this.iFNSNPCode = iFNSNPCode;
    }

    public void setOkato(String okato) {
        this.okato = okato;
    }

    public void setOktmo(String oktmo) {
        this.oktmo = oktmo;
    }

    public void setStreetGuid(String streetGuid) {
        this.streetGuid = streetGuid;
    }

    /**
     * Like every other setter, this does no trimming, so surrounding spaces from a caller are
     * kept.
     */
    public void setZip(String zip) {
        this.zip = zip;
    }
}
