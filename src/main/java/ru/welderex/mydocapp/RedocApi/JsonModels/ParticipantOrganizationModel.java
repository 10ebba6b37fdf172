package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A participating organization: its title and a list of action type strings, read by Gson from
 * "title" and "actionTypes".
 */
public class ParticipantOrganizationModel {
    @SerializedName("title")
    String title;
    @SerializedName("actionTypes")
    List<String> actionTypes;

    ParticipantOrganizationModel(String title, List<String> actionTypes) {
        this.title = title;
        this.actionTypes = actionTypes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this model too; the value
     * is null if the key was missing.
     */
    public List<String> getActionTypes() {
        return actionTypes;
    }
}
