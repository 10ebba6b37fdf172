package ru.welderex.mydocapp.Esia.RdevObjects;

import com.google.gson.annotations.SerializedName;

/**
 * Generic wrapper whose payload sits under the key "result"; T is fixed by the type given to Gson.
 */
public class RdevResultModel<T> {

    @SerializedName("result")
    T result;

    RdevResultModel(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
