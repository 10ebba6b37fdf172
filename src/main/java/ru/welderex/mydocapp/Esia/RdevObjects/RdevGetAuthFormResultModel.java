/*
 * Result of the auth form request: one string, read by Gson from the key "data".
 */
package ru.welderex.mydocapp.Esia.RdevObjects;

import com.google.gson.annotations.SerializedName;

public class RdevGetAuthFormResultModel {

    @SerializedName("data")
    String data;

    RdevGetAuthFormResultModel(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
