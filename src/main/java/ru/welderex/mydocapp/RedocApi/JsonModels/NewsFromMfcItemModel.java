/*
 * Holds one entry of a news list read from JSON with upper-case keys: its id, title, preview text,
 * publication date-time and preview picture, all kept as strings.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

public class NewsFromMfcItemModel {

    @SerializedName("ID")
    String id;
    @SerializedName("TITLE")
    String title;
    @SerializedName("PREVIEW_TEXT")
    String previewText;
    /**
     * The date-time stays as the raw JSON text; nothing here parses or validates it, so any
     * parsing must happen where it is read.
     */
    @SerializedName("PUBLIC_DATE_TIME")
    String publicDateTime;
    @SerializedName("PREVIEW_PICTURE")
    String previewPicture;

    /**
     * Each argument is assigned directly, with null kept as null.
     */
    public NewsFromMfcItemModel(String id, String title, String previewText, String publicDateTime, String previewPicture) {
        this.id = id;
        this.title = title;
        this.previewText = previewText;
        this.publicDateTime = publicDateTime;
        this.previewPicture = previewPicture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPreviewPicture() {
        return previewPicture;
    }

    public void setPreviewPicture(String previewPicture) {
        this.previewPicture = previewPicture;
    }

    public String getPreviewText() {
        return previewText;
    }

    public String getPublicDateTime() {
        return publicDateTime;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    public void setPublicDateTime(String publicDateTime) {
        this.publicDateTime = publicDateTime;
    }
}
