/*
 * Generic response envelope holding an ok flag, an integer reason and a data payload of type T.
 */
package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

public class OkJson<T> {
    @SerializedName("ok")
    public boolean ok;

    @SerializedName("reason")
    public int reason;

    @SerializedName("data")
    public T data;
}
