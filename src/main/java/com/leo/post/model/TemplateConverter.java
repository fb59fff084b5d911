package com.leo.post.model;

import com.google.gson.Gson;
import com.leo.network.model.NetTemplateModel;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Written for this project: stores a NetTemplateModel as one JSON text column of TEMPLATE_MODEL,
 * like FrameConverter.
 */
public class TemplateConverter implements PropertyConverter<NetTemplateModel, String> {
    private Gson mGson = new Gson();

    @Override
    public NetTemplateModel convertToEntityProperty(String databaseValue) {
        return mGson.fromJson(databaseValue, NetTemplateModel.class);
    }

    @Override
    public String convertToDatabaseValue(NetTemplateModel entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
