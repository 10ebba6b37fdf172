/*
 * Gson-serialisable wrapper that pairs a method name with a payload of any type T, written under
 * the JSON keys "fields" and "method".
 */
package ru.welderex.mydocapp.Esia.RdevObjects;

import com.google.gson.annotations.SerializedName;

public class RdevExecuteJsModel<T> {

    @SerializedName("fields") T fields;
    @SerializedName("method") String method;

    /**
     * The constructor is package-private, so code outside this package cannot call it.
     */
    RdevExecuteJsModel(T fields, String method){
        this.fields = fields;
        this.method = method;
    }

    public void setFields(T fields) {
        this.fields = fields;
    }


    public String getMethod() {
        return method;
    }

    public T getFields() {
        return fields;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
