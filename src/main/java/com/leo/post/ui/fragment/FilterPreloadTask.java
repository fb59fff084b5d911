/*
 * Runs in the background over all of FilterFragment's filterModels. Missing filters get a download
 * into AppDirs.filterDir, handled by a FilterPreloadSubscriber on the main thread and tracked in
 * the fragment's subscriptions. A downloaded filter without an unpacked folder has its zip
 * extracted here.
 */
package com.leo.post.ui.fragment;

import android.os.AsyncTask;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FiltterModel;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;

final class FilterPreloadTask extends AsyncTask
{

    FilterPreloadTask(FilterFragment filterfragment)
    {
        fragment = filterfragment;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        for (FiltterModel model : fragment.filterModels)
        {
            // isFilterDownloaded is asked by model name; a true result means the zip should
            // already be at filterDir + name + ".zip".
            if (!FilterFragment.isFilterDownloaded(fragment, model.getMName()))
            {
                fragment.subscriptions.add(fragment.rxDownload.download(model.getMUrl(), model.getMName() + ".zip", AppDirs.filterDir).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new FilterPreloadSubscriber(this, model)));
                continue;
            }
            File file = new File(AppDirs.filterDir + model.getMName());
            // a filter whose folder is already unpacked needs nothing more
            if (file.exists() && file.isDirectory())
            {
                continue;
            }
            String s = AppDirs.filterDir + model.getMName() + ".zip";
            try
            {
                // The target here is the filter's own folder, filterDir + name + separator, and a
                // failure is printed before the loop goes on.
                ZipUtils.unzip(new File(s), AppDirs.filterDir + model.getMName() + File.separator);
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        return null;
    }

    final FilterFragment fragment;
}
