/*
 * Holds the parameters of a token request as fields mapped to snake_case JSON keys: authorization
 * code or refresh token, client id and secret, scope, state, timestamp and redirect URI. Instances
 * come only from the constructor, which sets token_type to "Bearer" whatever the caller passes.
 * Every field, including token_type, can be replaced afterwards through its setter.
 */
package ru.welderex.mydocapp.Esia.EsiaObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EsiaGetAuthTokenBody {
    @Expose
    @SerializedName("timestamp")
    String timestamp;
    @Expose
    @SerializedName("state")
    String state;
    @Expose
    @SerializedName("client_secret")
    String client_secret;
    @Expose
    @SerializedName("code")
    String code;
    @Expose
    @SerializedName("refresh_token")
    String refresh_token;
    @Expose
    @SerializedName("token_type")
    String token_type;
    @Expose
    @SerializedName("scope")
    String scope;
    @Expose
    @SerializedName("redirect_uri")
    String redirect_uri;
    @Expose
    @SerializedName("client_id")
    String client_id;

    /**
     * token_type is not a parameter, and the argument order differs from the field order:
     * timestamp, state, client_secret, code, refresh_token, scope, redirect_uri, client_id. All
     * eight are Strings, so swapping two of them still compiles and sends the wrong values.
     */
    public EsiaGetAuthTokenBody(String timestamp, String state, String client_secret, String code, String refresh_token, String scope, String redirect_uri, String client_id) {
        this.timestamp = timestamp;
        this.state = state;
        this.client_secret = client_secret;
        this.code = code;
        this.refresh_token = refresh_token;
        // Every new instance carries "Bearer" as its token type; only setToken_type changes it
        // afterwards.
        this.token_type = "Bearer";
        this.scope = scope;
        this.redirect_uri = redirect_uri;
        this.client_id = client_id;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getState() {
        return state;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getScope() {
        return scope;
    }

    public String getCode() {
        return code;
    }

    public String getClient_id() {
        return client_id;
    }
}
