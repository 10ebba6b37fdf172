/*
 * One contact entry as Gson maps it: a type string and a value string read from the keys "type"
 * and "value".
 */
package ru.welderex.mydocapp.Esia.EsiaObjects;

import com.google.gson.annotations.SerializedName;

public class EsiaContactsElement {
    @SerializedName("type")
    String type;
    @SerializedName("value")
    String value;

    /**
     * Package-private, so outside this package instances come only from Gson parsing.
     */
    EsiaContactsElement(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
