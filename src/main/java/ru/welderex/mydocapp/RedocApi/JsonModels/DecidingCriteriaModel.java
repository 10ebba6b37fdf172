package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

/**
 * One deciding criterion: Gson reads a single string from the key "title".
 */
public class DecidingCriteriaModel {
    @SerializedName("title")
    String title;

    DecidingCriteriaModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
