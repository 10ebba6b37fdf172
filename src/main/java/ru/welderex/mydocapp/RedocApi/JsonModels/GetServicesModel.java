/*
 * Holds one page of a services response as Gson maps it from JSON: a list of service groups with
 * the total count, the page number and an error flag with its message. Nothing in this class
 * checks hasError against the other fields; the getters return whatever was stored.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetServicesModel {
    @SerializedName("list")
    ArrayList<ServicesListModel> list = new ArrayList<>();
    @SerializedName("count")
    Integer count;
    @SerializedName("page")
    Integer page;
    @SerializedName("hasError")
    Boolean hasError;
    @SerializedName("errorMessage")
    String errorMessage;


    /**
     * Each argument is stored as given, so a null list replaces the empty default and getList then
     * returns null.
     */
    public GetServicesModel(ArrayList<ServicesListModel> list, Integer count, Integer page, Boolean hasError, String errorMessage) {
        this.list = list;
        this.count = count;
        this.page = page;
        this.hasError = hasError;
        this.errorMessage = errorMessage;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPage() {
        return page;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCount() {
        return count;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setHasError(Boolean hasError) {
        this.hasError = hasError;
    }

    public Boolean getHasError() {
        return hasError;
    }

    public ArrayList<ServicesListModel> getList() {
        return list;
    }

    public void setList(ArrayList<ServicesListModel> list) {
        this.list = list;
    }
}
