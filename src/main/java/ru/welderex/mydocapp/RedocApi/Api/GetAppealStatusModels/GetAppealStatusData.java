/*
 * Response envelope for an appeal status request, holding the result, an error flag and an error
 * message, with setters so it can be built or changed after parsing.
 */
package ru.welderex.mydocapp.RedocApi.Api.GetAppealStatusModels;

import com.google.gson.annotations.SerializedName;

public class GetAppealStatusData {

    @SerializedName("result")
    GetAppealStatusResult result;

    /**
     * Unlike the Boolean flag in SpecialistsList this is a String; Gson turns a JSON true into the
     * text "true", so callers compare it as text.
     */
    @SerializedName("hasError")
    String hasError;

    @SerializedName("errorMessage")
    String errorMessage;

    public GetAppealStatusData(GetAppealStatusResult result, String hasError, String errorMessage) {
        this.result = result;
        this.hasError = hasError;
        this.errorMessage = errorMessage;
    }

    public void setResult(GetAppealStatusResult result) {
        this.result = result;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHasError(String hasError) {
        this.hasError = hasError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public GetAppealStatusResult getResult() {
        return result;
    }

    public String getHasError() {
        return hasError;
    }
}
