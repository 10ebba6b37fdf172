/*
 * Pairs two JSON arrays that Gson decodes, incoming documents and completions, each as a list of
 * its own model. The accessors pass the list references through unchanged.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DocumentsModel {

    @SerializedName("inDocuments")
    List<InDocumentsModel> inDocuments = new ArrayList<InDocumentsModel>();

    @SerializedName("completions")
    List<CompletionsModel> completions = new ArrayList<CompletionsModel>();

    /**
     * Package-private; a null argument replaces the empty-list default with null.
     */
    DocumentsModel(List<InDocumentsModel> inDocuments, List<CompletionsModel> completions){
        this.inDocuments = inDocuments;
        this.completions = completions;
    }

    public List<CompletionsModel> getCompletions() {
        return completions;
    }

    public List<InDocumentsModel> getInDocuments() {
        return inDocuments;
    }

    public void setCompletions(List<CompletionsModel> completions) {
        this.completions = completions;
    }

    public void setInDocuments(List<InDocumentsModel> inDocuments) {
        this.inDocuments = inDocuments;
    }
}
