package com.leo.post.ui.widget;

import android.os.AsyncTask;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FontModel;
import com.leo.post.util.FontManager;

final class FontDownloadTask extends AsyncTask<Object, Object, Object> {
    final EditTextLayout layout;

    FontDownloadTask(EditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    protected final Object doInBackground(Object[] objects){
        // This runs off the UI thread. Only fonts that fail the name, id and hash check are
        // fetched, saved to fontDir as font_id + ".ttf" (where FontManager looks them up), and
        // their subscriptions are kept in mSubs.
        for (FontModel fontModel : layout.mFonts) {
            if (!FontManager.getInstance().isFontValid(fontModel.getName(), fontModel.getFont_id(), fontModel.getHash())) {
                layout.mSubs.add(layout.mRxDownload
                        .download(fontModel.getUrl(), fontModel.getFont_id() + ".ttf", AppDirs.fontDir)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new FontDownloadSubscriber(this)));
            }
        }
        return null;
    }
}
