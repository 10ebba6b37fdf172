/*
 * Holds one contacts response that Gson builds from JSON with the keys stateFacts, elements, size
 * and eTag. The getters and setters read or replace each part, and each entry in elements is an
 * EsiaContactsElement.
 */
package ru.welderex.mydocapp.Esia.EsiaObjects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EsiaContactsInfoResult {
    @SerializedName("stateFacts")
    List<String> stateFacts = new ArrayList<>();
    @SerializedName("elements")
    List<EsiaContactsElement> elements = new ArrayList<>();
    @SerializedName("size")
    Integer size;
    @SerializedName("eTag")
    String etag;

    /**
     * This is the only constructor and it takes arguments, so Gson creates instances without
     * calling it and without running the field initializers. A JSON key that is absent therefore
     * leaves its list null, not empty.
     */
    EsiaContactsInfoResult(List<String> stateFacts, Integer size, String etag, List<EsiaContactsElement> elements) {
        this.stateFacts = stateFacts;
        this.size = size;
        this.etag = etag;
        this.elements = elements;
    }

    public void setStateFacts(List<String> stateFacts) {
        this.stateFacts = stateFacts;
    }

    public List<String> getStateFacts() {
        return stateFacts;
    }

    public Integer getSize() {
        return size;
    }

    public List<EsiaContactsElement> getElements() {
        return elements;
    }

    public void setElements(List<EsiaContactsElement> elements) {
        this.elements = elements;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getEtag() {
        return etag;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
