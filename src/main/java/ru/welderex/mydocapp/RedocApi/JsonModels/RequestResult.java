/*
 * Generic envelope for API replies: the payload of type R under result, next to an error flag and
 * message.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

public class RequestResult<R> {
    @SerializedName("result")
    private R result;
    @SerializedName("hasError")
    private Boolean hasError;
    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * Package-private, so code outside this package cannot construct one directly; its private
     * fields are read and changed through the accessors.
     */
    RequestResult(R result, Boolean hasError, String errorMessage){
        this.result = result;
        this.hasError = hasError;
        this.errorMessage = errorMessage;
    }
    public void setHasError(Boolean hasError) {
        this.hasError = hasError;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResult(R result) {
        this.result = result;
    }

    public Boolean getHasError() {
        return hasError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public R getResult() {
        return result;
    }
}
