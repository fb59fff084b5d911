/*
 * Converts a NetMattModel to a JSON string with Gson and back, so that MattModelDao can keep it in
 * a TEXT column.
 */
package com.leo.post.model;

import com.google.gson.Gson;
import com.leo.network.model.NetMattModel;

public class MattConverter {
    private Gson mGson;

    public MattConverter() {
        mGson=new Gson();
    }

    public NetMattModel convertToEntityProperty(String databaseValue) {
        return mGson.fromJson(databaseValue,NetMattModel.class);
    }

    public String convertToDatabaseValue(NetMattModel entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
