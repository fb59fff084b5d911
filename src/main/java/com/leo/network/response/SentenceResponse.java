package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.MatrialItemBean;
import com.leo.network.model.Next;

import java.util.List;

/**
 * Written for this project (the class was missing): reply to getSentence, the backgrounds that
 * fit the sentence, a token, and where the next page is fetched from.
 */
public class SentenceResponse {
    @SerializedName("token")
    private String token;
    @SerializedName("background")
    private List<MatrialItemBean> background;
    @SerializedName("next")
    private Next next;

    public String getToken() {
        return token;
    }

    public List<MatrialItemBean> getBackground() {
        return background;
    }

    public Next getNext() {
        return next;
    }
}
