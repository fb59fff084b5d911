/*
 * Lets greenDAO store a NetEffectModel property as a JSON string column, converting in both
 * directions with one Gson instance kept by the converter.
 */
package com.leo.post.model;

import com.google.gson.Gson;
import com.leo.network.model.NetEffectModel;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EffectConverter implements PropertyConverter<NetEffectModel, String> {
    private Gson mGson = new Gson();

    /**
     * Converts database value to entity property.
     */
    @Override
    public NetEffectModel convertToEntityProperty(String databaseValue) {
        // Uses the same Gson settings as convertToDatabaseValue, so a value written there reads
        // back here.
        return mGson.fromJson(databaseValue, NetEffectModel.class);
    }

    /**
     * Converts entity property to database value.
     */
    @Override
    public String convertToDatabaseValue(NetEffectModel entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
