/*
 * Finishes one filter download for FilterPreloadTask by checking the zip's MD5 against the model's
 * hash. On a match it unzips the file straight into AppDirs.filterDir with ZipUtils; otherwise it
 * deletes the file. The task asks for delivery on the Android main thread, so this hashing and
 * unzipping run there.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FiltterModel;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;

final class FilterPreloadSubscriber extends rx.Subscriber
{

    FilterPreloadSubscriber(FilterPreloadTask filterpreloadtask, FiltterModel filttermodel)
    {
        task = filterpreloadtask;
        model = filttermodel;
    }

    @Override
    public final void onCompleted()
    {
        try
        {
            // The name follows the task's download naming: filterDir, the model name, then ".zip".
            String s = AppDirs.filterDir + model.getMName() + ".zip";
            File file = new File(s);
            if (DigestUtil.hashFile(file, "MD5").equals(model.getMHash()))
            {
                ZipUtils.unzip(file, AppDirs.filterDir);
                return;
            } else
            {
                file.delete();
                return;
            }
        }
        catch (IOException ioexception)
        {
            // A failure is printed and not retried.
            ioexception.printStackTrace();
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
     * Progress items are ignored; only completion matters.
     */
    @Override
    public final void onNext(Object obj)
    {
    }

    final FilterPreloadTask task;
    final FiltterModel model;
}
