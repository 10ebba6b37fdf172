/*
 * Holds one token endpoint response: the access, refresh and identity tokens, the token type, the
 * lifetime and the echoed state. Each field is mapped to its snake_case JSON key. It is filled by
 * Gson or by the constructor and then read field by field through getters.
 */
package ru.welderex.mydocapp.Esia.EsiaObjects;

import com.google.gson.annotations.SerializedName;

public class EsiaTokenModel {
    @SerializedName("state")
    String state;
    @SerializedName("token_type")
    String token_type;
    /**
     * The field is a String although the lifetime is numeric. Gson reads a JSON number here as its
     * text, so 3600 arrives as "3600" and must be parsed before any arithmetic.
     */
    @SerializedName("expires_in")
    String expires_in;
    @SerializedName("refresh_token")
    String refresh_token;
    /**
     * This is the raw token string. EsiaJWTIdentityTokenData.fromJson takes the JSON of the
     * claims, not this value, so the payload must be decoded first.
     */
    @SerializedName("id_token")
    String id_token;
    @SerializedName("access_token")
    String access_token;

    public EsiaTokenModel(String state, String token_type, String expires_in, String refresh_token, String id_token, String access_token) {
        this.state = state;
        this.token_type = token_type;
        this.expires_in = expires_in;
        this.refresh_token = refresh_token;
        this.id_token = id_token;
        this.access_token = access_token;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getState() {
        return state;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getId_token() {
        return id_token;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }
}
