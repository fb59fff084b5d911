/*
 * Handles the server response for fullscreen template categories and updates both the fragment and
 * the local database. On a successful, non-empty response it rebuilds fullscreenTemplates with a
 * leading 'none' entry and turns the first category's templates into fullscreen work items. It
 * copies both into the live templates and workItems lists only while fullSquareIcon is selected.
 * It also stores the first real category's icon in pendingPath and replaces the fullscreen rows in
 * the category table. Completion unsubscribes remoteCategorySubscription, and errors are only
 * logged.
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

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

final class FullscreenTemplateSubscriber extends Subscriber {
    final CameraFragment fragment;

    FullscreenTemplateSubscriber(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object obj) {
        OkJson json = (OkJson) obj;
        // If ok is false, or the categories are null or empty, nothing changes and the previous
        // lists and rows stay as they are.
        if (json.ok) {
            List<WorkTemplateModel> allTemplates = ((WorkTemplateResponse) json.data).categories;
            if (allTemplates != null && !allTemplates.isEmpty()) {
                List<TemplateCategoryModel> categories = new ArrayList<>();
                for (WorkTemplateModel item : allTemplates) {
                    TemplateCategoryModel category = new TemplateCategoryModel(item);
                    // Flagging each row lets the delete below, which matches IsFullscreen true,
                    // remove only this mode's rows.
                    category.setIsFullscreen(true);
                    categories.add(category);
                }
                fragment.fullscreenTemplates.clear();
                // Index 0 is an empty entry standing for the "none" option.
                WorkTemplateModel none = new WorkTemplateModel();
                fragment.fullscreenTemplates.add(none);
                fragment.fullscreenTemplates.addAll(allTemplates);
                // The live lists back the adapters, so they are replaced only while fullscreen
                // mode is selected. Otherwise only the cached fullscreen copy changes.
                if (fragment.fullSquareIcon.isSelected()) {
                    fragment.templates.clear();
                    fragment.templates.addAll(fragment.fullscreenTemplates);
                    fragment.categoryAdapter.notifyDataSetChanged();
                }
                fragment.allWorkItemBeans.clear();
                // Only the first category's templates become work items. allTemplates is non-empty
                // here, so get(0) always exists.
                fragment.allWorkItemBeans.addAll(allTemplates.get(0).templates);
                List<WorkItemModel> workItems = fragment.convertBeanToModel(fragment.allWorkItemBeans);
                fragment.fullscreenWorkItems.clear();
                fragment.fullscreenWorkItems.addAll(workItems);
                if (fragment.fullSquareIcon.isSelected()) {
                    fragment.workItems.clear();
                    fragment.workItems.addAll(fragment.fullscreenWorkItems);
                    fragment.templateAdapter.notifyDataSetChanged();
                }
                // Index 1 is the first server category, because index 0 is the 'none' entry.
                // EditLayoutAnimatorListener later loads this icon into categoryIcon.
                fragment.pendingPath = fragment.fullscreenTemplates.get(1).icon;
                TemplateCategoryModelDao templateCategoryModelDao = PostApplication.getDaoSession()
                        .getTemplateCategoryModelDao();
                // Deleting before inserting replaces this mode's stored rows instead of adding
                // duplicates on each response.
                templateCategoryModelDao.queryBuilder()
                        .where(TemplateCategoryModelDao.Properties.IsFullscreen.eq(Boolean.valueOf(true)))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                PostApplication.getDaoSession()
                        .getTemplateCategoryModelDao()
                        .insertInTx(categories);
            }
        }
    }

    @Override
    public final void onCompleted() {
        fragment.remoteCategorySubscription.unsubscribe();
    }

    @Override
    public final void onError(Throwable e) {
        AppLogger.error(CameraFragment.TAG, "message = " + e.getMessage());
    }
}
