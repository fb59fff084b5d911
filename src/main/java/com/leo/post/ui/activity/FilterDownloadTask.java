/*
 * Background task that makes sure every filter in the given list is on disk. For each filter not
 * yet downloaded, it starts an RxDownload of <name>.zip into the filter directory on the IO
 * scheduler and stores the subscription in the activity's pendingSources. FilterDownloadSubscriber
 * then verifies and unzips that file on completion. Filters already downloaded are unzipped here,
 * but only when their extracted folder is missing.
 */
package com.leo.post.ui.activity;

import android.os.AsyncTask;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FiltterModel;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import zlc.season.rxdownload.RxDownload;
import rx.schedulers.Schedulers;

final class FilterDownloadTask extends AsyncTask {
    private final BaseStudioActivity activity;
    private final List models;

    FilterDownloadTask(BaseStudioActivity activity, List models) {
        this.activity = activity;
        this.models = models;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        for (FiltterModel filtterModel : ((List<FiltterModel>) models)) {
            if (!activity.isFilterDownloaded(filtterModel.getMName())) {
                // Subscribing only starts the download; the loop moves on at once without waiting,
                // and the activity holds the returned subscription.
                activity.pendingSources.add(RxDownload.getInstance()
                                .download(filtterModel.getMUrl(), filtterModel.getMName() + ".zip", AppDirs.filterDir)
                                .subscribeOn(Schedulers.io())
                                .subscribe(new FilterDownloadSubscriber(this, filtterModel))
                );
            } else {
                String unzipedDirPath = AppDirs.filterDir + filtterModel.getMName() + ZipUtils.TEMP_FOLDER_SUFFIX;
                File unzipDir = new File(unzipedDirPath);
                // Already downloaded: only unzip when the extracted folder is missing
                if (!unzipDir.exists() || !unzipDir.isDirectory()) {
                    String uZipSrcPath = AppDirs.filterDir + filtterModel.getMName() + ".zip";
                    try {
                        String unZipTargetPath = AppDirs.filterDir + filtterModel.getMName();
                        ZipUtils.unzip(new File(uZipSrcPath), unZipTargetPath + File.separator);
                    } catch (IOException e) {
                        // A failed unzip is only logged; the loop continues with the next filter.
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
