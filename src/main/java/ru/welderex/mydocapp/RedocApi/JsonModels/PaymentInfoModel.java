/*
 * Holds one payment line read from JSON: a title, an amount kept as text rather than a number, and
 * the list of payment method names.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentInfoModel {
    @SerializedName("title")
    String title;
    @SerializedName("amount")
    String amount;
    @SerializedName("paymentMethods")
    List<String> paymentMethods = new ArrayList<>();

    /**
     * The list is stored as given, so a null argument replaces the empty default and
     * getPaymentMethods returns null.
     */
    PaymentInfoModel(String title, String amount, List<String> paymentMethods) {
        this.title = title;
        this.amount = amount;
        this.paymentMethods = paymentMethods;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getPaymentMethods() {
        return paymentMethods;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPaymentMethods(List<String> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }
}
