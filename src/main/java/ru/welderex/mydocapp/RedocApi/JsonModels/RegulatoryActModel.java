package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

/**
 * A regulatory act as Gson reads it: title, sn, approval date, url and official document id, all
 * kept as strings. The approval date stays the server's text, with no date parsing here.
 */
public class RegulatoryActModel {
    @SerializedName("title")
    String title;
    @SerializedName("sn")
    String sn;
    @SerializedName("approvalDate")
    String approvalDate;
    @SerializedName("url")
    String url;
    @SerializedName("offDocId")
    String offDocId;

    /**
     * Package-private, so outside this package instances come only from Gson parsing.
     */
    RegulatoryActModel(String title, String sn, String approvalDate, String url, String offDocId) {
        this.title = title;
        this.sn = sn;
        this.approvalDate = approvalDate;
        this.url = url;
        this.offDocId = offDocId;
    }

    public String getTitle() {
        return title;
    }

    public String getSn() {
        return sn;
    }

    public String getApprovalDate() {
        return approvalDate;
    }

    public String getUrl() {
        return url;
    }

    public String getOffDocId() {
        return offDocId;
    }
}
