/*
 * Gson-serialisable model for a token exchange that carries five strings: scopes, state, token,
 * token type and grant. The @SerializedName annotations fix the JSON keys, so renaming a Java
 * field leaves the wire format unchanged. The one key that differs from its field name is
 * tokenType, which is written as "token_type". The constructor sets all five values, and each has
 * its own getter and setter.
 */
package ru.welderex.mydocapp.Esia.RdevObjects;

import com.google.gson.annotations.SerializedName;

public class RdevTokenExchangeModel {

    @SerializedName("scopes")
    String scopes;
    @SerializedName("state")
    String state;
    @SerializedName("token")
    String token;
    @SerializedName("token_type")
    String tokenType;
    @SerializedName("grant")
    String grant;

    public RdevTokenExchangeModel(String scopes, String state, String token, String tokenType, String grant) {
        this.scopes = scopes;
        this.state = state;
        this.token = token;
        this.tokenType = tokenType;
        this.grant = grant;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getGrant() {
        return grant;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getScopes() {
        return scopes;
    }

    public void setGrant(String grant) {
        this.grant = grant;
    }

}
