/*
 * Stores a NetFrameModel as JSON text in a database column and parses it back, both through one
 * reused Gson instance.
 */
package com.leo.post.model;

import com.google.gson.Gson;
import com.leo.network.model.NetFrameModel;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 框架网络模型与数据库字符串之间的转化类
 */
public class FrameConverter implements PropertyConverter<NetFrameModel, String> {
    private Gson mGson = new Gson();

    /**
     * Converts database value to entity property.
     */
    @Override
    public NetFrameModel convertToEntityProperty(String databaseValue) {
        // Gson builds a new NetFrameModel from the stored JSON text each time an entity is read.
        return mGson.fromJson(databaseValue, NetFrameModel.class);
    }

    /**
     * Converts entity property to database value.
     */
    @Override
    public String convertToDatabaseValue(NetFrameModel entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
