/*
 * Outer JSON envelope of the specialists response: the result payload next to an error flag and
 * message. hasError is a boxed Boolean, so it is null when the key is missing.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists;

import com.google.gson.annotations.SerializedName;

public class SpecialistsList {
    @SerializedName("result")
    SpecialistsResultModel result;

    @SerializedName("hasError")
    Boolean hasError;

    @SerializedName("errorMessage")
    String errorMessage;

    SpecialistsList(SpecialistsResultModel result, Boolean hasError, String errorMsg) {
        this.result = result;
        this.hasError = hasError;
        this.errorMessage = errorMsg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Boolean getHasError() {
        return hasError;
    }

    public SpecialistsResultModel getResult() {
        return result;
    }
}
