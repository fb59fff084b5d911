/*
 * Runs off the main thread over a given list of filter models so that each one ends up on disk. A
 * filter that is not yet downloaded gets a download into AppDirs.filterDir, and each subscription
 * is added to the fragment's subscriptions. A downloaded filter whose folder is missing has its
 * zip unpacked by the fragment.
 */
package com.leo.post.ui.fragment;

import android.os.AsyncTask;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FiltterModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

final class EffectFilterDownloadTask extends AsyncTask
{

    EffectFilterDownloadTask(EffectFragment effectfragment, List filters)
    {
        fragment = effectfragment;
        list = filters;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        for (FiltterModel model : (List<FiltterModel>) list)
        {
            // isFilterDownloaded is asked by model name; when it returns true, the zip is expected
            // at filterDir + name + ".zip".
            if (!EffectFragment.isFilterDownloaded(fragment, model.getMName()))
            {
                // The download is only started here; EffectFilterDownloadSubscriber checks and unpacks
                // the zip on completion.
                fragment.subscriptions.add(fragment.rxDownload.download(model.getMUrl(), model.getMName() + ".zip", AppDirs.filterDir).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new EffectFilterDownloadSubscriber(this, model)));
                continue;
            }
            File file = new File(AppDirs.filterDir + model.getMName());
            // skips a filter whose folder is already unpacked
            if (file.exists() && file.isDirectory())
            {
                continue;
            }
            String s = AppDirs.filterDir + model.getMName() + ".zip";
            try
            {
                // An unpack failure is printed, and the loop moves on to the next filter.
                fragment.upZipFile(new File(s), AppDirs.filterDir);
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        return null;
    }

    final EffectFragment fragment;
    final List list;
}
