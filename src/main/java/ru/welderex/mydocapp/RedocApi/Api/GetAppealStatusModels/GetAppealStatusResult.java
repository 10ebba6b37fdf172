/*
 * Status of an appeal as Gson reads it: the string under "delo" and the int under "status".
 */
package ru.welderex.mydocapp.RedocApi.Api.GetAppealStatusModels;

import com.google.gson.annotations.SerializedName;

public class GetAppealStatusResult {

    @SerializedName("delo")
    String delo;

    /**
     * A primitive int, so a reply without "status" leaves it at 0, not null.
     */
    @SerializedName("status")
    int status;

    public GetAppealStatusResult(String delo, int status) {
        this.delo = delo;
        this.status = status;
    }

    public String getDelo() {
        return delo;
    }

    public int getStatus() {
        return status;
    }
}
