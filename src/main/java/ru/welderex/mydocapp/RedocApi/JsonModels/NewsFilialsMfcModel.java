/*
 * Wraps the list found under the JSON key items, with helpers that append one item or a whole list
 * to it.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsFilialsMfcModel {

    @SerializedName("items")
    List<NewsFilialsMfcItemModel> newsFilialItems = new ArrayList<>();

    /**
     * The list is kept by reference, not copied; passing null makes addItem and addItems throw
     * NullPointerException, and an unmodifiable list makes them throw
     * UnsupportedOperationException.
     */
    public NewsFilialsMfcModel(List<NewsFilialsMfcItemModel> newsFilialItems) {
        this.newsFilialItems = newsFilialItems;
    }

    public void addItem(NewsFilialsMfcItemModel item) {
        newsFilialItems.add(item);
    }

    public void addItems(List<NewsFilialsMfcItemModel> items) {
        newsFilialItems.addAll(items);
    }

    public List<NewsFilialsMfcItemModel> getNewsFilialItems() {
        return newsFilialItems;
    }

    public void setNewsFilialItems(List<NewsFilialsMfcItemModel> newsFilialItems) {
        this.newsFilialItems = newsFilialItems;
    }
}
