/*
 * Background task that walks the activity's font list and starts a download for each font whose
 * file FontManager does not accept as valid for its name, id and hash. Each download runs on the
 * io scheduler and reports on the main thread to a FontDownloadSubscriber. Its subscription is
 * added to the activity's subscriptions.
 */
package com.leo.post.ui.activity;

import android.os.AsyncTask;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FontModel;
import com.leo.post.util.FontManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class FontDownloadTask extends AsyncTask {
    final EditTextActivity activity;

    FontDownloadTask(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        for (FontModel font : activity.fonts) {
            //如果字体文件已有效就不再下载
            boolean exists = FontManager.getInstance().isFontValid(font.getName(), font.getFont_id(), font.getHash());
            if (!exists) {
                // The file is saved as the font id plus .ttf in the font directory, where
                // FontManager looks.
                Subscription subscription = activity.rxDownload.download(font.getUrl(), font.getFont_id() + ".ttf", AppDirs.fontDir)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FontDownloadSubscriber(this));
                activity.subscriptions.add(subscription);
            }
        }
        // Returns at once; the loop only starts the downloads, which finish later on their own
        // streams.
        return null;
    }
}
