/*
 * Carries state and scopes for the auth form request; Gson writes or reads them under the keys
 * "state" and "scopes".
 */
package ru.welderex.mydocapp.Esia.RdevObjects;

import com.google.gson.annotations.SerializedName;

public class RdevGetAuthFormModel {

    @SerializedName("state")
    String state;
    @SerializedName("scopes")
    String scopes;

    public RdevGetAuthFormModel(String state, String scopes) {
        this.state = state;
        this.scopes = scopes;
    }
}
