package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

/**
 * A news block of an MFC office: Gson reads an int id from "idBlockNews" and a string from "name".
 */
public class NewsFilialsMfcItemModel {

    @SerializedName("idBlockNews")
    int idBlockNews;
    @SerializedName("name")
    String name;

    public NewsFilialsMfcItemModel(int idBlockNews, String name) {
        this.idBlockNews = idBlockNews;
        this.name = name;
    }

    public int getIdBlockNews() {
        return idBlockNews;
    }

    public String getName() {
        return name;
    }
}
