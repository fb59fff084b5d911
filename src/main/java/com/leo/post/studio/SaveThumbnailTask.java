/*
 * Grabs a frame from the video at path with MediaMetadataRetriever. It writes that frame as a PNG
 * named by the current time in milliseconds under AppDirs.photoDir, and stores the file's Uri on
 * the view. The retriever is released even when reading fails, and the bitmap is recycled after
 * writing.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.leo.post.app.AppDirs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveThumbnailTask implements Runnable
{
    final GLVideoStudioView view;

    final String path;

    SaveThumbnailTask(GLVideoStudioView view, String path)
    {
        this.view = view;
        this.path = path;
    }

    public void run()
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try
        {
            retriever.setDataSource(this.path);
            // With no time given, the retriever chooses the frame. A setDataSource failure leaves
            // run right after the release below.
            bitmap = retriever.getFrameAtTime();
        }
        finally
        {
            try
            {
                retriever.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        File file = new File(AppDirs.photoDir, String.valueOf(System.currentTimeMillis()) + ".png");
        BufferedOutputStream stream = null;
        try
        {
            FileOutputStream fileStream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fileStream);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
            // If the file cannot be opened, this line is skipped and mThumbnailUri keeps its
            // previous value.
            this.view.mThumbnailUri = Uri.fromFile(file);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.flush();
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if ((bitmap != null) && (!bitmap.isRecycled()))
                bitmap.recycle();
        }
    }
}
