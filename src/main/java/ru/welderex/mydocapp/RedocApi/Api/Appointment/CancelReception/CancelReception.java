/*
 * Gson model for the reply to cancelling a reception, holding the hasError flag and errorMessage
 * text; it is read-only after parsing.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.CancelReception;

import com.google.gson.annotations.SerializedName;

public class CancelReception {

    @SerializedName("hasError")
    Boolean hasError;

    @SerializedName("errorMessage")
    String errorMessage;

    CancelReception(Boolean hasError,String errorMessage){
        this.hasError = hasError;
        this.errorMessage= errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
    /**
     * Boxed Boolean, so it is null when the key is absent from the JSON.
     */
    public Boolean getHasError() {
        return hasError;
    }

}
