/*
 * Holds one news item read from JSON and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the six string fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsItemModel implements Parcelable {

    @SerializedName("recId")
    String recId;
    @SerializedName("title")
    String title;
    @SerializedName("digest")
    String digest;
    @SerializedName("createDate")
    String createDate;
    @SerializedName("updateDate")
    String updateDate;
    @SerializedName("imageUrl")
    String imageUrl;

    /**
     * Package-private, so code outside this package cannot call it and must build items another
     * way, such as through the Parcel constructor.
     */
    NewsItemModel(String recId, String title, String digest, String createDate, String updateDate, String imageUrl) {
        this.recId = recId;
        this.title = title;
        this.digest = digest;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.imageUrl = imageUrl;
    }

    /**
     * Reads strings by position with no field tags, so swapping two reads here without swapping
     * the matching writes in writeToParcel would put, for example, the title into digest. A null
     * written by writeString comes back as null.
     */
    public NewsItemModel(Parcel in) {
        recId = in.readString();
        title = in.readString();
        digest = in.readString();
        createDate = in.readString();
        updateDate = in.readString();
        imageUrl = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an item and newArray to size arrays when a Parcel
     * holds several.
     */
    public static final Creator<NewsItemModel> CREATOR = new Creator<NewsItemModel>() {
        @Override
        public NewsItemModel createFromParcel(Parcel in) {
            return new NewsItemModel(in);
        }

        @Override
        public NewsItemModel[] newArray(int size) {
            return new NewsItemModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getRecId() {
        return recId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDigest() {
        return digest;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recId);
        dest.writeString(title);
        dest.writeString(digest);
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(imageUrl);
    }

    /**
     * Returns 0 because the item holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
