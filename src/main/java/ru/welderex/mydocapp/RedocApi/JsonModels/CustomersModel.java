package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

/**
 * One customer entry: Gson reads a single string from the key "value".
 */
public class CustomersModel {
    @SerializedName("value")
    String value;

    CustomersModel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
