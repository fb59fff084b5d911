/*
 * Background pass that makes each filter in the list available on disk. A filter not yet
 * downloaded gets an asynchronous zip download on the IO scheduler. Its subscription joins the
 * fragment's subscriptions, and FilterDownloadSubscriber handles its completion. For a filter that
 * is already downloaded, the task skips it if a temp folder exists; otherwise it unpacks its zip
 * again into a folder named after the filter. The task always returns null.
 */
package com.leo.post.ui.fragment;

import android.os.AsyncTask;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FiltterModel;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import zlc.season.rxdownload.RxDownload;

final class FilterDownloadTask extends AsyncTask {
    final CameraFragment fragment;
    final List filters;

    FilterDownloadTask(CameraFragment fragment, List filters) {
        this.fragment = fragment;
        this.filters = filters;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The raw list is cast here, so every element must be a FiltterModel. Any other element
        // throws a ClassCastException partway through the loop.
        for (FiltterModel filtter : (List<FiltterModel>) filters) {
            // Not downloaded yet: fetch the zip, it is verified and unpacked when done.
            if (!fragment.isFilterDownloaded(filtter.getMName())) {
                // Keeping the subscription in fragment.subscriptions ties its cancellation to that
                // shared collection.
                fragment.subscriptions.add(
                        RxDownload.getInstance()
                                .download(filtter.getMUrl(), (new StringBuilder())
                                        .append(filtter.getMName())
                                        .append(".zip").toString(), AppDirs.filterDir)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .subscribe(new FilterDownloadSubscriber(this, filtter))
                );
                continue;
            }
            File ff = new File((new StringBuilder())
                    .append(AppDirs.filterDir)
                    .append(filtter.getMName())
                    .append(ZipUtils.TEMP_FOLDER_SUFFIX).toString());
            // An existing temp folder for this filter skips only this filter, so later filters
            // are still handled on this run.
            if (ff.exists() && ff.isDirectory())
                continue;
            // This branch assumes the zip from an earlier download is still at this path.
            String zipName = (new StringBuilder())
                    .append(AppDirs.filterDir)
                    .append(filtter.getMName())
                    .append(".zip").toString();
            try {
                String zipDir = (new StringBuilder())
                        .append(AppDirs.filterDir)
                        .append(filtter.getMName())
                        .append(File.separator).toString();
                ZipUtils.unzip(new File(zipName), zipDir);
            } catch (IOException e) {
                // An unzip failure is printed, and the loop moves on to the next filter.
                e.printStackTrace();
            }
        }
        return null;
    }
}
