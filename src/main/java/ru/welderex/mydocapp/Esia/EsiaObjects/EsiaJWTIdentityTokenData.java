/*
 * Models the claims of an identity token as one flat object: the standard JWT claims aud, sub,
 * iss, nbf, exp, iat, auth_time and amr, plus keys prefixed urn:esia:. Those prefixed keys are not
 * valid Java names, so @SerializedName maps them to underscore fields. fromJson is the entry point
 * that turns a JSON claims string into an instance. The getters and setters then read or change
 * single claims without any validation.
 */
package ru.welderex.mydocapp.Esia.EsiaObjects;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class EsiaJWTIdentityTokenData {
    /**
     * The subject claim stays an untyped map, so Gson fills it with its own map type and turns
     * nested JSON numbers into Double, for example 42 becomes 42.0. Callers must cast the values
     * they read. Gson does not run this initializer, so a token without the key leaves the field
     * null.
     */
    @SerializedName("urn:esia:sbj")
    Map<String,Object> urn_esia_sbj = new HashMap<String, Object>();
    @SerializedName("aud")
    String aud;
    @SerializedName("sub")
    Integer sub;
    /**
     * nbf, exp, iat and auth_time are JWT NumericDate claims, which count seconds since the Unix
     * epoch. They are stored unconverted.
     */
    @SerializedName("nbf")
    Integer nbf;
    @SerializedName("amr")
    String amr;
    @SerializedName("urn:esia:amd")
    String urn_esia_amd;
    @SerializedName("auth_time")
    Integer auth_time;
    @SerializedName("iss")
    String iss;
    @SerializedName("urn:esia:sid")
    String urn_esia_sid;
    @SerializedName("exp")
    Integer exp;
    @SerializedName("iat")
    Integer iat;

    /**
     * fromJson never calls this package-private constructor, because Gson allocates instances
     * without it.
     */
    EsiaJWTIdentityTokenData(String aud, Integer sub, Integer nbf,
                             String amr, String urn_esia_amd,
                             Integer auth_time,
                             String iss,
                             String urn_esia_sid,
                             Map<String, Object> urn_esia_sbj,
                             Integer exp,
                             Integer iat
    ){
        this.aud = aud;
        this.sub = sub;
        this.nbf = nbf;
        this.amr = amr;
        this.urn_esia_amd = urn_esia_amd;
        this.auth_time = auth_time;
        this.iss = iss;
        this.urn_esia_sid = urn_esia_sid;
        this.urn_esia_sbj = urn_esia_sbj;
        this.exp = exp;
        this.iat = iat;
    }

    /**
     * Expects the JSON text of the claims, meaning a payload already decoded from the token, not
     * the dot-separated token itself. Gson throws JsonSyntaxException on malformed JSON and
     * returns null for a null string. A fresh default Gson is created on each call, so no custom
     * type adapters apply.
     */
    public static EsiaJWTIdentityTokenData fromJson(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, EsiaJWTIdentityTokenData.class);
    }

    public Integer getAuth_time() {
        return auth_time;
    }

    public Integer getExp() {
        return exp;
    }

    public Integer getIat() {
        return iat;
    }

    public Integer getSub() {
        return sub;
    }

    public Integer getNbf() {
        return nbf;
    }

    public String getAud() {
        return aud;
    }

    public String getAmr() {
        return amr;
    }

    public String getIss() {
        return iss;
    }

    public Map<String, Object> getUrn_esia_sbj() {
        return urn_esia_sbj;
    }

    public String getUrn_esia_sid() {
        return urn_esia_sid;
    }

    public String getUrn_esia_amd() {
        return urn_esia_amd;
    }

    public void setAmr(String amr) {
        this.amr = amr;
    }

    public void setAuth_time(Integer auth_time) {
        this.auth_time = auth_time;
    }

    public void setExp(Integer exp) {
        this.exp = exp;
    }

    public void setAud(String aud) {
        this.aud = aud;
    }

    public void setNbf(Integer nbf) {
        this.nbf = nbf;
    }

    public void setIss(String iss) {
        this.iss = iss;
    }

    public void setSub(Integer sub) {
        this.sub = sub;
    }

    public void setIat(Integer iat) {
        this.iat = iat;
    }

    public void setUrn_esia_sid(String urn_esia_sid) {
        this.urn_esia_sid = urn_esia_sid;
    }

    public void setUrn_esia_amd(String urn_esia_amd) {
        this.urn_esia_amd = urn_esia_amd;
    }

    public void setUrn_esia_sbj(Map<String, Object> urn_esia_sbj) {
        this.urn_esia_sbj = urn_esia_sbj;
    }
}
