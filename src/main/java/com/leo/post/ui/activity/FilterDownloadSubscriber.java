/*
 * Rx subscriber for one filter's zip download, created by FilterDownloadTask. When the download
 * completes, it computes the MD5 of <name>.zip in the filter directory. If that matches the
 * model's hash, it unzips the file into a folder named after the filter; otherwise it deletes the
 * zip. Progress events and download errors are ignored.
 */
package com.leo.post.ui.activity;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FiltterModel;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import rx.Subscriber;

final class FilterDownloadSubscriber extends Subscriber {
    private final FiltterModel model;
    private final FilterDownloadTask task;

    FilterDownloadSubscriber(FilterDownloadTask task, FiltterModel model) {
        this.task = task;
        this.model = model;
    }

    @Override
    public final void onNext(Object o) {
    }

    @Override
    public final void onCompleted() {
        try {
            String uZipSrcPath = AppDirs.filterDir + model.getMName() + ".zip";
            File zipFile = new File(uZipSrcPath);
            String md5 = DigestUtil.hashFile(zipFile, "MD5");
            // The string comparison is exact, so the digest and the model hash must use the same
            // letter case to match.
            if (md5.equals(model.getMHash())) {
                String uZipDestPath = AppDirs.filterDir + model.getMName() + File.separator;
                ZipUtils.unzip(zipFile, uZipDestPath);
            } else {
                zipFile.delete();
            }
        } catch (IOException e) {
            // Hashing or unzip failures are only logged, and any files already on disk stay where
            // they are.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(Throwable e) {
    }
}
