/*
 * Holds one way of submitting a request as read from JSON: an action, an order number, an idRef
 * and a title, with getters and setters that store and return values unchecked.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

public class RequestMethodModel {
    @SerializedName("action")
    String action;
    /**
     * An Integer rather than int, so a missing order key leaves it null and code that unboxes it
     * must check first.
     */
    @SerializedName("order")
    Integer order;
    @SerializedName("idRef")
    String idRef;
    @SerializedName("title")
    String title;

    RequestMethodModel(String action, Integer order, String idRef, String title) {
        this.action = action;
        this.order = order;
        this.idRef = idRef;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setIdRef(String idRef) {
        this.idRef = idRef;
    }

    public String getIdRef() {
        return idRef;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
