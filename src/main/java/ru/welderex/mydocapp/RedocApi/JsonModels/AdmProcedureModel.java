/*
 * Holds one administrative procedure as Gson reads it from JSON. Each field is bound to the JSON
 * key in its @SerializedName, so renaming a Java field is harmless but changing an annotation
 * string breaks the mapping. The deciding criteria arrive as a nested list of
 * DecidingCriteriaModel, and the other fields are plain strings. Getters and setters only read or
 * replace the stored references, with no checks.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdmProcedureModel {

    @SerializedName("startingReason")
    String startingReason;

    @SerializedName("decidingCriteriaList")
    List<DecidingCriteriaModel> decidingCriteriaList = new ArrayList<DecidingCriteriaModel>();

    @SerializedName("resultTransferOrder")
    String resultTransferOrder;

    @SerializedName("executingResult")
    String executingResult;

    @SerializedName("idRef")
    String idRef;

    @SerializedName("title")
    String title;



    /**
     * Package-private, so only classes in this package can call it. Its parameters follow the
     * field declaration order.
     */
    AdmProcedureModel(String startingReason, List<DecidingCriteriaModel> decidingCriteriaList, String resultTransferOrder, String executingResult, String idRef, String title){
        this.startingReason = startingReason;
        this.decidingCriteriaList = decidingCriteriaList;
        this.resultTransferOrder = resultTransferOrder;
        this.executingResult = executingResult;
        this.idRef = idRef;
        this.title = title;
    }

    public String getIdRef() {
        return idRef;
    }

    public void setIdRef(String idRef) {
        this.idRef = idRef;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<DecidingCriteriaModel> getDecidingCriteriaList() {
        return decidingCriteriaList;
    }

    public void setDecidingCriteriaList(List<DecidingCriteriaModel> decidingCriteriaList) {
        this.decidingCriteriaList = decidingCriteriaList;
    }

    public String getExecutingResult() {
        return executingResult;
    }

    public String getResultTransferOrder() {
        return resultTransferOrder;
    }

    public String getStartingReason() {
        return startingReason;
    }

    public void setExecutingResult(String executingResult) {
        this.executingResult = executingResult;
    }

    public void setResultTransferOrder(String resultTransferOrder) {
        this.resultTransferOrder = resultTransferOrder;
    }

    public void setStartingReason(String startingReason) {
        this.startingReason = startingReason;
    }
}
