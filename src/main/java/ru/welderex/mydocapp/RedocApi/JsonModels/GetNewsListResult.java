/*
 * Wraps a list of NewsItemModel entries that Gson decodes, together with the total count the JSON
 * reports.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetNewsListResult {

    /**
     * The count stays a String, so parse it with Integer.parseInt before comparing or adding; that
     * call throws on non-numeric text.
     */
    @SerializedName("totalCount")
    String totalCount;

    @SerializedName("newsList")
    List<NewsItemModel> newsList = new ArrayList<NewsItemModel>();

    GetNewsListResult(String totalCount,  List<NewsItemModel> newsList){
        this.totalCount = totalCount;
        this.newsList = newsList;
    }

    public List<NewsItemModel> getNewsList() {
        return newsList;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setNewsList(List<NewsItemModel> newsList) {
        this.newsList = newsList;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
