/*
 * Describes the payment terms of a service as read from JSON: whether it is free, a free-of-charge
 * comment of unfixed shape, and the list of payment lines.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentsModel {
    @SerializedName("isFree")
    Boolean isFree;
    /**
     * The JSON key is singular freeComment while the field is freeComments; being Object, it holds
     * whatever Gson builds from the value.
     */
    @SerializedName("freeComment")
    Object freeComments;
    @SerializedName("payments")
    List<PaymentInfoModel> payments;

    PaymentsModel(Boolean isFree, Object freeComments, List<PaymentInfoModel> payments) {
        this.isFree = isFree;
        this.freeComments = freeComments;
        this.payments = payments;
    }

    public Boolean getFree() {
        return isFree;
    }

    public Object getFreeComments() {
        return freeComments;
    }

    public List<PaymentInfoModel> getPayments() {
        return payments;
    }

    public void setFree(Boolean free) {
        isFree = free;
    }

    public void setFreeComments(Object freeComments) {
        this.freeComments = freeComments;
    }

    public void setPayments(List<PaymentInfoModel> payments) {
        this.payments = payments;
    }
}
