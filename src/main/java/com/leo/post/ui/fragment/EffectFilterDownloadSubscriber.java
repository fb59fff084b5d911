/*
 * Finishes one filter download for EffectFilterDownloadTask. When the stream completes, it hashes
 * the saved zip with MD5 and compares the result with the model's hash. On a match the fragment
 * unpacks the zip into the filter directory; otherwise the file is deleted.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FiltterModel;
import com.leo.post.util.DigestUtil;

import java.io.File;
import java.io.IOException;

final class EffectFilterDownloadSubscriber extends rx.Subscriber
{

    EffectFilterDownloadSubscriber(EffectFilterDownloadTask downloadTask, FiltterModel filttermodel)
    {
        task = downloadTask;
        model = filttermodel;
    }

    @Override
    public final void onCompleted()
    {
        try
        {
            // The path has to match the file name the task gave the download: filterDir, then the
            // model name, then ".zip".
            Object obj = AppDirs.filterDir + model.getMName() + ".zip";
            obj = new File(((String) (obj)));
            // An exception from hashing or unpacking is only printed; nothing here retries the
            // filter.
            if (DigestUtil.hashFile(((File) (obj)), "MD5").equals(model.getMHash()))
            {
                task.fragment.upZipFile(((File) (obj)), AppDirs.filterDir);
                return;
            } else
            {
                ((File) (obj)).delete();
                return;
            }
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onError(Throwable throwable)
    {
    }

    /**
     * Progress items are ignored; only completion triggers the check.
     */
    @Override
    public final void onNext(Object obj)
    {
    }

    final EffectFilterDownloadTask task;
    final FiltterModel model;
}
