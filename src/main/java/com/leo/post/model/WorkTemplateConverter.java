/*
 * Turns a list of WorkItemBean into Gson JSON text and back.
 */
package com.leo.post.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.leo.network.model.WorkItemBean;

import java.util.List;

public class WorkTemplateConverter {

    private Gson mGson = new Gson();

    public List<WorkItemBean> convertToEntityProperty(String s) {
        // The anonymous TypeToken keeps the element type, so Gson builds WorkItemBean objects.
        return mGson.fromJson(s,new TypeToken<List<WorkItemBean>>(){}.getType());
    }

    public String convertToDatabaseValue(List<WorkItemBean> entityProperty) {
        return mGson.toJson(entityProperty);
    }


}
