/*
 * Gson fills the categories field from the JSON key "categories" with WorkTemplateModel items.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.WorkTemplateModel;

import java.util.List;

public class WorkTemplateResponse {
    @SerializedName("categories")
    public List<WorkTemplateModel> categories;
}
