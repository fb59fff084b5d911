package com.leo.post.model;

import com.google.gson.Gson;
import com.leo.network.model.WorkItemBean;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Written for this project (the class was missing): stores a WorkItemBean as one JSON text column
 * of WORK_ITEM_MODEL, like FrameConverter.
 */
public class WorkItemConverter implements PropertyConverter<WorkItemBean, String> {
    private Gson mGson = new Gson();

    @Override
    public WorkItemBean convertToEntityProperty(String databaseValue) {
        return mGson.fromJson(databaseValue, WorkItemBean.class);
    }

    @Override
    public String convertToDatabaseValue(WorkItemBean entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
