/*
 * Converts each TemplateCategoryModel in the input into a WorkTemplateModel with the same id,
 * name, icon and templates, keeping the list order.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.WorkTemplateModel;
import com.leo.post.model.TemplateCategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据模板分类转换成模板
 */
final class TemplateCategoryMapper implements rx.functions.Func1 {

    final CameraFragment fragment;

    TemplateCategoryMapper(CameraFragment cameraView) {
        this.fragment = cameraView;
    }

    @Override
    public final Object call(Object result) {
        List categories = (List) result;
        ArrayList templates = new ArrayList<>();
        // A null or empty input yields null rather than an empty list, so the next step must
        // accept null; unlike CameraTemplateMapper there is no asset fallback.
        if (categories != null && !categories.isEmpty()) {
            for (TemplateCategoryModel templateCategoryModel : (List<TemplateCategoryModel>) categories) {
                WorkTemplateModel model = new WorkTemplateModel(templateCategoryModel.getId(), templateCategoryModel.getName(), templateCategoryModel.getIcon(), templateCategoryModel.getTemplates());
                templates.add(model);
            }
        } else {
            templates = null;
        }

        return templates;
    }
}
