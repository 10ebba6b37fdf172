package ru.welderex.mydocapp.Esia.RdevObjects;

import com.google.gson.annotations.SerializedName;

/**
 * Generic wrapper whose payload sits under the key "data"; T is fixed by the type given to Gson.
 */
public class RdevResponseModel<T> {

    @SerializedName("data")
    T data;

    RdevResponseModel(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
