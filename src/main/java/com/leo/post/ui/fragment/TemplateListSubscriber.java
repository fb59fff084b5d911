/*
 * Handles the server response for normal, non-fullscreen template categories and mirrors
 * FullscreenTemplateSubscriber for the other mode. On a successful, non-empty response it rebuilds
 * normalTemplates with a leading 'none' entry and turns the first category's templates into
 * normalWorkItems. It copies both into the live templates and workItems lists only while
 * fullSquareIcon is not selected. It then replaces the non-fullscreen rows in the category table
 * and loads the first real category's icon. Completion unsubscribes workCategorySubscription, and
 * errors are only logged.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.OkJson;
import com.leo.network.model.WorkTemplateModel;
import com.leo.network.response.WorkTemplateResponse;
import com.leo.post.app.PostApplication;
import com.leo.post.model.TemplateCategoryModel;
import com.leo.post.model.TemplateCategoryModelDao;
import com.leo.post.model.WorkItemModel;
import com.leo.post.util.AppLogger;
import com.leo.post.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

final class TemplateListSubscriber extends Subscriber {
    final CameraFragment fragment;

    TemplateListSubscriber(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object obj) {
        OkJson json = (OkJson) obj;
        // If ok is false, or the categories are null or empty, every list and the database stay
        // unchanged.
        if (json.ok) {
            List<WorkTemplateModel> templates = ((WorkTemplateResponse) json.data).categories;
            if (templates != null && !templates.isEmpty()) {
                List<TemplateCategoryModel> categories = new ArrayList<>();
                for (WorkTemplateModel template : templates) {
                    // Unlike in FullscreenTemplateSubscriber, these rows are built without calling
                    // setIsFullscreen.
                    categories.add(new TemplateCategoryModel(template));
                }
                fragment.normalTemplates.clear();
                // Index 0 is an empty entry standing for the "none" option.
                WorkTemplateModel none = new WorkTemplateModel();
                fragment.normalTemplates.add(none);
                fragment.normalTemplates.addAll(templates);
                // The live lists back the adapters, so they change only while normal mode is on
                // screen, and each swap is followed by notifyDataSetChanged.
                if (!fragment.fullSquareIcon.isSelected()) {
                    fragment.templates.clear();
                    fragment.templates.addAll(fragment.normalTemplates);
                    fragment.categoryAdapter.notifyDataSetChanged();
                }
                fragment.workItemBeans.clear();
                // Only the first category's templates become work items. templates is non-empty
                // here, so get(0) always exists.
                fragment.workItemBeans.addAll(templates.get(0).templates);
                List<WorkItemModel> workItems = fragment.convertBeanToModel(fragment.workItemBeans);
                fragment.normalWorkItems.clear();
                fragment.normalWorkItems.addAll(workItems);
                if (!fragment.fullSquareIcon.isSelected()) {
                    fragment.workItems.clear();
                    fragment.workItems.addAll(fragment.normalWorkItems);
                    fragment.templateAdapter.notifyDataSetChanged();
                }
                TemplateCategoryModelDao templateCategoryModelDao = PostApplication.getDaoSession()
                        .getTemplateCategoryModelDao();
                // Old rows with IsFullscreen false are deleted before the new ones go in. The
                // fullscreen subscriber matches true, so each mode works on its own rows.
                templateCategoryModelDao.queryBuilder()
                        .where(TemplateCategoryModelDao.Properties.IsFullscreen.eq(Boolean.valueOf(false)))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                PostApplication.getDaoSession()
                        .getTemplateCategoryModelDao()
                        .insertInTx(categories);
                // Index 1 is the first server category, because index 0 is the 'none' entry.
                // Unlike the fullscreen path, the icon loads at once and its URL is saved in
                // categoryImageUrl.
                ImageLoader.Instance.load(fragment.normalTemplates.get(1).icon, fragment.categoryIcon);
                fragment.categoryImageUrl = fragment.normalTemplates.get(1).icon;
            }
        }
    }

    @Override
    public final void onCompleted() {
        fragment.workCategorySubscription.unsubscribe();
    }

    @Override
    public final void onError(Throwable e) {
        AppLogger.error(CameraFragment.TAG, "message = " + e.getMessage());
    }
}
