/*
 * Holds the detail of a single news entry read from JSON: title, full text, picture and
 * publication date-time, each mapped from an upper-case key.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

public class NewsInfoModel {

    @SerializedName("TITLE")
    String title;
    /**
     * Field names differ from the JSON keys, DETAIL_TEXT landing in text and DETAIL_PICTURE in
     * pictureUrl, so renaming a field does not change the key it is read from.
     */
    @SerializedName("DETAIL_TEXT")
    String text;
    @SerializedName("DETAIL_PICTURE")
    String pictureUrl;
    @SerializedName("PUBLIC_DATE_TIME")
    String publicationDateTime;

    public NewsInfoModel(String title, String text, String pictureUrl, String publicationDateTime) {
        this.title = title;
        this.text = text;
        this.pictureUrl = pictureUrl;
        this.publicationDateTime = publicationDateTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPublicationDateTime() {
        return publicationDateTime;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPublicationDateTime(String publicationDateTime) {
        this.publicationDateTime = publicationDateTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
