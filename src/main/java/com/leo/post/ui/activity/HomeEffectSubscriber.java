/*
 * Applies the home screen's material catalogue response. For each kind of material (fonts,
 * filters, templates, layouts, frames, stickers, mattes and motion effects) it converts the
 * network models to local models. It replaces the matching database table by deleting all rows and
 * inserting the new list in one transaction, then hands the list to the shared MaterialStore.
 * Fonts and non-built-in filters also start downloads whose subscriptions and URLs are recorded on
 * the activity. A reply that is not ok changes nothing, and errors are only logged.
 */
package com.leo.post.ui.activity;

import com.leo.network.model.NetEffectModel;
import com.leo.network.model.NetFiltterModel;
import com.leo.network.model.NetFontModel;
import com.leo.network.model.NetFrameModel;
import com.leo.network.model.NetLayoutModel;
import com.leo.network.model.NetMattModel;
import com.leo.network.model.NetStickerModel;
import com.leo.network.model.NetTemplateModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.EffectResponse;
import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.app.MaterialStore;
import com.leo.post.app.PostApplication;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.FontModel;
import com.leo.post.model.FrameModel;
import com.leo.post.model.LayoutModel;
import com.leo.post.model.MattModel;
import com.leo.post.model.MotionEffectModel;
import com.leo.post.model.StickerModel;
import com.leo.post.model.TemplateModel;
import com.leo.post.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscriber;

final class HomeEffectSubscriber extends Subscriber {
    final HomeActivity activity;

    HomeEffectSubscriber(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        AppLogger.verbose(HomeActivity.TAG, " onCompleted ++++++++++++++ ");
    }

    @Override
    public void onError(Throwable e) {
        // Logs only; the database and MaterialStore keep their previous content.
        AppLogger.error(HomeActivity.TAG, " message = " + e.getMessage());
    }

    @Override
    public void onNext(Object obj) {
        OkJson json = (OkJson) obj;
        if (json.ok) {
            List<NetFontModel> fonts = ((EffectResponse) json.data).mFonts;
            List<FontModel> fontList = new ArrayList();
            for (NetFontModel font : fonts) {
                fontList.add(new FontModel(font));
                // Each download is started in its own try, so a failure for one font is printed
                // and the loop moves on. That font's model is already in the list, so it is still
                // stored.
                try {
                    // The file is named by the font id with a .ttf extension.
                    this.activity.subscriptions.add(this.activity.rxDownload.serviceDownload(font.mUrl, font.mId + ".ttf", AppDirs.fontDir).subscribe(new HomeFontDownloadAction(this)));
                    this.activity.downloadTaskIds.add(font.mUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Tables are replaced whole, so materials the server no longer lists vanish from the
            // database.
            PostApplication.getDaoSession().getFontModelDao().deleteAll();
            PostApplication.getDaoSession().getFontModelDao().insertInTx(fontList);
            MaterialStore.Instance.setFonts(fontList);

            List<NetFiltterModel> fifters = ((EffectResponse) json.data).mFilters;
            List<FiltterModel> filterList = new ArrayList();
            List<String> defaultFilterNames = new ArrayList();
            String[] defaultFilters = this.activity.getResources().getStringArray(R.array.filter_names);
            Collections.addAll(defaultFilterNames, defaultFilters);
            Set<String> subDefaultFilterNames = new HashSet();
            for (NetFiltterModel filter : fifters) {
                filterList.add(new FiltterModel(filter.mId, filter.mHash, filter.mName, filter.mVersion, filter.mUrl, filter.mIcon, String.valueOf(filter.mPrice)));
                // Server filters whose names match a built-in filter are not downloaded, only
                // noted so they are not added again below. All others are fetched as their name
                // plus .zip into the filter directory.
                if (defaultFilterNames.contains(filter.mName)) {
                    subDefaultFilterNames.add(filter.mName);
                } else
                    try {
                        this.activity.subscriptions.add(this.activity.rxDownload.serviceDownload(filter.mUrl, filter.mName + ".zip", AppDirs.filterDir).subscribe(new HomeFilterDownloadAction(this)));
                        this.activity.downloadTaskIds.add(filter.mUrl);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
            }
            // The database receives only server filters; built-in entries are merged afterwards
            // into the in-memory list alone.
            PostApplication.getDaoSession().getFiltterModelDao().deleteAll();
            PostApplication.getDaoSession().getFiltterModelDao().insertInTx(filterList);
            // Built-in filters the server did not list are put back at their own positions.
            for (int i = 0; i < defaultFilters.length; i++) {
                if (!subDefaultFilterNames.contains(defaultFilters[i])) {
                    FiltterModel filterModel = new FiltterModel();
                    filterModel.setMName(defaultFilters[i]);
                    filterModel.setMId(defaultFilters[i].toLowerCase());
                    // Each missing built-in goes in at index i, with its id set to the lower-cased
                    // name. Example: built-ins A, B, C and server list B, X start as [B, X]; i=0
                    // inserts A to give [A, B, X]; B is present; i=2 inserts C to give [A, B, C,
                    // X]. Every earlier built-in already has an entry, so the list holds at least
                    // i items and the index is in range.
                    filterList.add(i, filterModel);
                }
            }
            MaterialStore.Instance.setFilters(filterList);

            ArrayList<TemplateModel> templateList = new ArrayList();
            for (NetTemplateModel template : ((EffectResponse) json.data).mTemplates) {
                TemplateModel model = new TemplateModel(template.mId, template);
                // initData runs before the model is stored or published.
                model.initData();
                templateList.add(model);
            }
            PostApplication.getDaoSession().getTemplateModelDao().deleteAll();
            PostApplication.getDaoSession().getTemplateModelDao().insertInTx(templateList);
            MaterialStore.Instance.setTemplates(templateList);

            ArrayList<LayoutModel> layoutList = new ArrayList();
            for (NetLayoutModel layout : ((EffectResponse) json.data).mLayouts) {
                layoutList.add(new LayoutModel(layout));
            }
            PostApplication.getDaoSession().getLayoutModelDao().deleteAll();
            PostApplication.getDaoSession().getLayoutModelDao().insertInTx(layoutList);
            MaterialStore.Instance.setLayouts(layoutList);

            ArrayList<FrameModel> frameList = new ArrayList();
            for (NetFrameModel frame : ((EffectResponse) json.data).mFrames) {
                frameList.add(new FrameModel(frame.mId, frame));
            }
            PostApplication.getDaoSession().getFrameModelDao().deleteAll();
            PostApplication.getDaoSession().getFrameModelDao().insertInTx(frameList);
            MaterialStore.Instance.setFrames(frameList);

            ArrayList<StickerModel> stickerList = new ArrayList();
            for (NetStickerModel stickerModel : ((EffectResponse) json.data).mStickers) {
                stickerList.add(new StickerModel(stickerModel.mId, stickerModel));
            }
            PostApplication.getDaoSession().getStickerModelDao().deleteAll();
            PostApplication.getDaoSession().getStickerModelDao().insertInTx(stickerList);
            MaterialStore.Instance.setStickers(stickerList);

            ArrayList<MattModel> mattList = new ArrayList();
            for (NetMattModel mattModel : ((EffectResponse) json.data).mMatts) {
                mattList.add(new MattModel(mattModel.mId, mattModel));
            }
            PostApplication.getDaoSession().getMattModelDao().deleteAll();
            PostApplication.getDaoSession().getMattModelDao().insertInTx(mattList);
            MaterialStore.Instance.setMattes(mattList);

            List<MotionEffectModel> motionEffectModels = new ArrayList();
            for (NetEffectModel model : ((EffectResponse) json.data).mEffects) {
                motionEffectModels.add(new MotionEffectModel(model.id, model.type, model));
            }
            // Motion effects reach MaterialStore through addMotionEffects and before their table
            // is replaced, unlike the other kinds, which use a setter after the database write.
            MaterialStore.Instance.addMotionEffects(motionEffectModels);
            PostApplication.getDaoSession().getMotionEffectModelDao().deleteAll();
            PostApplication.getDaoSession().getMotionEffectModelDao().insertInTx(motionEffectModels);
        }
    }
}
