/*
 * Holds the descriptive part of a service as Gson decodes it from JSON, with each field bound to
 * the key in its @SerializedName. It groups lists of request methods, response methods, customers
 * and rejects with a nested PaymentsModel and a set of text and flag fields. Values pass through
 * unchanged: getters return the stored references and setters overwrite them.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DescriptionModel {

    @SerializedName("description")
    String description;

    @SerializedName("requestMethods")
    List<RequestMethodModel> requestMethods = new ArrayList<RequestMethodModel>();

    /**
     * Response methods reuse RequestMethodModel, so both method lists share one element shape.
     */
    @SerializedName("responseMethods")
    List<RequestMethodModel> responseMethods = new ArrayList<RequestMethodModel>();

    @SerializedName("payments")
    PaymentsModel payments;

    @SerializedName("result")
    String result;

    /**
     * Boxed, so a JSON null yields null rather than false. Test it with Boolean.TRUE.equals(...)
     * to avoid an unboxing exception.
     */
    @SerializedName("canCreateTreatment")
    Boolean canCreateTreatment;

    @SerializedName("customers")
    List<CustomersModel> customers = new ArrayList<CustomersModel>();

    @SerializedName("groundForAction")
    String groundForAction;

    /**
     * Kept as text; any numeric or duration meaning is left to the caller to parse.
     */
    @SerializedName("maxTermQueue")
    String maxTermQueue;

    @SerializedName("serviceFullName")
    String serviceFullName;

    @SerializedName("passportFullName")
    String passportFullName;

    /**
     * Because the element type is Object, Gson fills this list with its generic types: String,
     * Double for numbers, Boolean, List for arrays and LinkedTreeMap for objects. Callers must
     * check each element's type before casting.
     */
    @SerializedName("rejects")
    List<Object> rejects = new ArrayList<Object>();

    @SerializedName("submitPeriod")
    String submitPeriod;

    @SerializedName("requestRegistration")
    String requestRegistration;

    /**
     * Typed as Object for the same reason, so whatever JSON value arrives, whether a string or a
     * nested object, is stored in Gson's generic form.
     */
    @SerializedName("consultationDescription")
    Object consultationDescription;

    @SerializedName("paymentDescription")
    String paymentDescription;

    @SerializedName("epguLink")
    Object epguLink;

    /**
     * Package-private. The parameter order differs from the field order (customers is fourth and
     * payments tenth), so match arguments to this list, not to the fields above.
     */
    DescriptionModel(String description, List<RequestMethodModel> requestMethods, List<RequestMethodModel> responseMethods , List<CustomersModel> customers, String groundForAction, List<Object> rejects, String submitPeriod, String maxTermQueue, String requestRegistration, PaymentsModel payments, String result, Boolean canCreateTreatment, Object consultationDescription, String paymentDescription, Object epguLink){
        this.description = description;
        this.requestMethods = requestMethods;
        this.responseMethods = responseMethods;
        this.customers = customers;
        this.groundForAction = groundForAction;
        this.rejects = rejects;
        this.submitPeriod = submitPeriod;
        this.maxTermQueue = maxTermQueue;
        this.requestRegistration = requestRegistration;
        this.payments = payments;
        this.result = result;
        this.canCreateTreatment = canCreateTreatment;
        this.consultationDescription = consultationDescription;
        this.paymentDescription = paymentDescription;
        this.epguLink = epguLink;
    }

    public void setPayments(PaymentsModel payments) {
        this.payments = payments;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Boolean getCanCreateTreatment() {
        return canCreateTreatment;
    }

    public List<CustomersModel> getCustomers() {
        return customers;
    }

    /**
     * Returns the live list of generic Gson values described at the field.
     */
    public List<Object> getRejects() {
        return rejects;
    }

    public List<RequestMethodModel> getRequestMethods() {
        return requestMethods;
    }

    public List<RequestMethodModel> getResponseMethods() {
        return responseMethods;
    }

    public Object getConsultationDescription() {
        return consultationDescription;
    }

    public PaymentsModel getPayments() {
        return payments;
    }

    public String getGroundForAction() {
        return groundForAction;
    }

    public String getMaxTermQueue() {
        return maxTermQueue;
    }

    public String getRequestRegistration() {
        return requestRegistration;
    }

    public String getResult() {
        return result;
    }

    public String getSubmitPeriod() {
        return submitPeriod;
    }

    public void setCanCreateTreatment(Boolean canCreateTreatment) {
        this.canCreateTreatment = canCreateTreatment;
    }

    public String getPaymentDescription() {
        return paymentDescription;
    }

    public void setCustomers(List<CustomersModel> customers) {
        this.customers = customers;
    }

    public void setConsultationDescription(Object consultationDescription) {
        this.consultationDescription = consultationDescription;
    }

    public void setGroundForAction(String groundForAction) {
        this.groundForAction = groundForAction;
    }

    public void setMaxTermQueue(String maxTermQueue) {
        this.maxTermQueue = maxTermQueue;
    }

    public void setRejects(List<Object> rejects) {
        this.rejects = rejects;
    }

    public void setRequestMethods(List<RequestMethodModel> requestMethods) {
        this.requestMethods = requestMethods;
    }

    public void setRequestRegistration(String requestRegistration) {
        this.requestRegistration = requestRegistration;
    }

    public void setResponseMethods(List<RequestMethodModel> responseMethods) {
        this.responseMethods = responseMethods;
    }

    public void setSubmitPeriod(String submitPeriod) {
        this.submitPeriod = submitPeriod;
    }
}
