/*
 * Holds one territory entry as Gson reads it from a state office's "territories" list: an id and a
 * title plus the okato and oktmo codes. The setters and getters only store and return these four
 * strings.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

public class TerritoriesModel {
    @SerializedName("id")
    String id;

    @SerializedName("title")
    String title;

    @SerializedName("okato")
    String okato;

    @SerializedName("oktmo")
    String oktmo;

    /**
     * Package-private, so outside this package instances come only from Gson.
     */
    TerritoriesModel(String id, String title, String okato, String oktmo){
        this.id = id;
        this.title = title;
        this.okato = okato;
        this.oktmo = oktmo;
    }

    public void setOktmo(String oktmo) {
        this.oktmo = oktmo;
    }

    public void setOkato(String okato) {
        this.okato = okato;
    }

    public String getOktmo() {
        return oktmo;
    }

    public String getOkato() {
        return okato;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
