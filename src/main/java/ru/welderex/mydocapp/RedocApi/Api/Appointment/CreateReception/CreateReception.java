/*
 * Gson model for the reply to creating a reception: a nested ReceptionResult under the "result"
 * key plus the same hasError and errorMessage pair as the cancel reply, exposed through getters
 * only.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception;

import com.google.gson.annotations.SerializedName;

public class CreateReception {

    @SerializedName("result")
    ReceptionResult result;

    @SerializedName("hasError")
    Boolean hasError;

    @SerializedName("errorMessage")
    String errorMessage;

    CreateReception(ReceptionResult result, Boolean hasError,String errorMessage){
        this.result = result;
        this.hasError = hasError;
        this.errorMessage=errorMessage;
    }

    public ReceptionResult getResult() {
        return result;
    }

    /**
     * Null when the JSON has no "hasError" key, since Gson leaves unmatched fields unset.
     */
    public Boolean getHasError() {
        return hasError;
    }
    public String getErrorMessage() {
        return errorMessage;
    }
}
