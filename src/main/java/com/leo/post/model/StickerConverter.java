/*
 * Turns a NetStickerModel into JSON text and back with one Gson instance, for StickerModelDao's
 * STICKER_MODEL column. The Object overloads cast and delegate to the typed ones, so an argument
 * of any other type fails with ClassCastException.
 */
package com.leo.post.model;

import com.google.gson.Gson;
import com.leo.network.model.NetStickerModel;

public class StickerConverter  {

    private Gson mGson = new Gson();

    public Object convertToDatabaseValue(Object entityProperty) {
        return convertToDatabaseValue((NetStickerModel) entityProperty);
    }

    public Object convertToEntityProperty(Object databaseValue) {
        return convertToEntityProperty((String) databaseValue);
    }

    public NetStickerModel convertToEntityProperty(String databaseValue) {
        return mGson.fromJson(databaseValue, NetStickerModel.class);
    }

    public String convertToDatabaseValue(NetStickerModel entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
