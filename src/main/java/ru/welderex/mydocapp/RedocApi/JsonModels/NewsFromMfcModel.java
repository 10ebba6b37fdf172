/*
 * Wraps the news entries found under the upper-case JSON key ITEMS and lets callers append one
 * entry or a whole list.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsFromMfcModel {

    @SerializedName("ITEMS")
    List<NewsFromMfcItemModel> newsItems = new ArrayList<>();

    /**
     * The given list is kept by reference, so later appends change the caller's list too, and a
     * null list makes them fail.
     */
    public NewsFromMfcModel(List<NewsFromMfcItemModel> newsItems) {
        this.newsItems = newsItems;
    }

    public void addItem(NewsFromMfcItemModel item) {
        newsItems.add(item);
    }

    public void addItems(List<NewsFromMfcItemModel> items) {
        newsItems.addAll(items);
    }

    public List<NewsFromMfcItemModel> getNewsItems() {
        return newsItems;
    }

    public void setNewsItems(List<NewsFromMfcItemModel> newsItems) {
        this.newsItems = newsItems;
    }
}
