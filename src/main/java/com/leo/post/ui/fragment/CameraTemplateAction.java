/*
 * Takes the category list produced by the template mappers and, when it is non-empty, rebuilds the
 * fragment's fullscreen category and item lists with a blank category in front. It copies them
 * into the on-screen lists and refreshes both adapters only while fullSquareIcon is selected. It
 * also records the first real category's icon in pendingPath.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.WorkTemplateModel;
import com.leo.post.model.WorkItemModel;

import java.util.List;

/**
 * Applies the loaded categories to the fragment. It always ends by asking the server for fresh
 * fullscreen categories, even for a null or empty result.
 */
final class CameraTemplateAction implements rx.functions.Action1 {

    final CameraFragment fragment;

    CameraTemplateAction(CameraFragment cameraView) {
        this.fragment = cameraView;
    }

    @Override
    public final void call(Object result) {
        List categories = (List) result;
        if (categories != null && !categories.isEmpty()) {
            // Index 0 becomes a blank WorkTemplateModel and the loaded categories follow, so index
            // 1 below is always the first loaded category; three loaded categories give a list of
            // four.
            this.fragment.fullscreenTemplates.clear();
            WorkTemplateModel blank = new WorkTemplateModel();
            this.fragment.fullscreenTemplates.add(blank);
            this.fragment.fullscreenTemplates.addAll(categories);
            // The visible lists and their adapters follow the fullscreen lists only in this mode;
            // otherwise only the fullscreen copies change.
            if (this.fragment.fullSquareIcon.isSelected()) {
                this.fragment.templates.clear();
                this.fragment.templates.addAll(this.fragment.fullscreenTemplates);
                this.fragment.categoryAdapter.notifyDataSetChanged();
            }
            this.fragment.allWorkItemBeans.clear();
            // The loaded elements must be WorkTemplateModel, since index 1 is cast to it; its bean
            // list becomes the source for the converted fullscreen items.
            this.fragment.allWorkItemBeans.addAll(((WorkTemplateModel) this.fragment.fullscreenTemplates.get(1)).templates);
            List<WorkItemModel> itemModels = this.fragment.convertBeanToModel(this.fragment.allWorkItemBeans);
            this.fragment.fullscreenWorkItems.clear();
            this.fragment.fullscreenWorkItems.addAll(itemModels);
            if (this.fragment.fullSquareIcon.isSelected()) {
                this.fragment.workItems.clear();
                this.fragment.workItems.addAll(this.fragment.fullscreenWorkItems);
                this.fragment.templateAdapter.notifyDataSetChanged();
            }
            this.fragment.pendingPath = ((WorkTemplateModel) this.fragment.fullscreenTemplates.get(1)).icon;
        }

        this.fragment.loadFullscreenCategories();
    }
}
