/*
 * Handles completion of one filter zip download. On completion it rebuilds the zip path from
 * filterDir and the filter name, then compares the file's MD5 hash with the model's expected hash.
 * If they match, the zip is unpacked into a folder named after the filter. If not, the file is
 * deleted. onNext and onError do nothing.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FiltterModel;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;

import rx.Subscriber;

final class FilterDownloadSubscriber extends Subscriber {
    final FilterDownloadTask task;
    final FiltterModel model;

    FilterDownloadSubscriber(FilterDownloadTask task, FiltterModel filter) {
        this.task = task;
        this.model = filter;
    }

    @Override
    public final void onNext(Object obj) {

    }

    @Override
    public final void onCompleted() {
        try {
            // This path must match the file name and directory that FilterDownloadTask passes to
            // the download, for example filterDir plus the name plus '.zip'.
            String zipPath = (new StringBuilder())
                    .append(AppDirs.filterDir)
                    .append(model.getMName())
                    .append(".zip").toString();
            File ff = new File(zipPath);
            // Unpack only if the download matches the expected hash, else discard it.
            String hash = DigestUtil.hashFile(ff, "MD5");
            if(hash.equals(model.getMHash())){
                ZipUtils.unzip(ff,
                        (new StringBuilder())
                            .append(AppDirs.filterDir)
                            .append(model.getMName())
                            .append(File.separator)
                            .toString()
                );
            }else{
                ff.delete();
            }
        } catch (IOException e) {
            // Failures are only printed. Nothing is reported to the task or the fragment, and the
            // zip stays where it is.
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(Throwable e) {

    }
}
