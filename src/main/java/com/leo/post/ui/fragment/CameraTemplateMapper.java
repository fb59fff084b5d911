/*
 * Maps a list of TemplateCategoryModel into WorkTemplateModel objects carrying the same id, name,
 * icon and templates, in the same order. For a null or empty input it falls back to the bundled
 * json/camera_template_json.json, parsed with Gson, and returns that response's categories. If the
 * asset text is empty or parses to null, the result is null.
 */
package com.leo.post.ui.fragment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.leo.network.model.OkJson;
import com.leo.network.model.WorkTemplateModel;
import com.leo.network.response.WorkTemplateResponse;
import com.leo.post.model.TemplateCategoryModel;
import com.leo.post.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class CameraTemplateMapper implements rx.functions.Func1 {

    final CameraFragment fragment;

    CameraTemplateMapper(CameraFragment cameraView) {
        this.fragment = cameraView;
    }

    @Override
    public final Object call(Object o) {
        List categories = (List) o;
        List templates = new ArrayList<>();
        if (categories != null && !categories.isEmpty()) {
            for (TemplateCategoryModel category : (List<TemplateCategoryModel>) categories) {
                templates.add(new WorkTemplateModel(category.getId(), category.getName(), category.getIcon(), category.getTemplates()));
            }
        } else {
            // 没有数据时读取本地的模板配置
            String str = AppUtils.readAssetText("json/camera_template_json.json");
            if (!TextUtils.isEmpty(str)) {
                // The TypeToken subclass supplies the full generic type to Gson; malformed asset
                // JSON makes fromJson throw out of call.
                OkJson json = (OkJson) (new Gson()).fromJson(str, new CameraTemplateTypeToken(this).getType());
                if (json != null) {
                    return ((WorkTemplateResponse) json.data).categories;
                }
            }
            templates = null;
        }

        return templates;
    }
}
