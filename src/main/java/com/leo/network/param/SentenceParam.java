/*
 * Body of the sentence request: an emotion, the sentence text and a list of values to ignore.
 */
package com.leo.network.param;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentenceParam {

    @SerializedName("emotion")
    public String emotion;
    @SerializedName("ignore")
    public List<String> ignore;
    @SerializedName("sentence")
    public String sentence;
}
