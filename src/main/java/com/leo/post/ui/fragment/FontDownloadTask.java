/*
 * Background task that walks the text fragment's font list and, for each font that FontManager
 * does not report as valid, starts downloading its URL into the font directory. The downloads run
 * on the IO scheduler and deliver on the main thread. Their subscriptions are added to the
 * fragment's subscriptions, and each one redraws the font wheel through FontDownloadSubscriber.
 */
package com.leo.post.ui.fragment;

import android.os.AsyncTask;

import com.leo.post.app.AppDirs;
import com.leo.post.model.FontModel;
import com.leo.post.util.FontManager;

import java.util.Iterator;

/**
 * 字体下载
 */
final class FontDownloadTask extends AsyncTask<Object, Object, Object>
{
  final TextFragment fragment;

  FontDownloadTask(TextFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    Iterator iterator = this.fragment.fonts.iterator();

    while (iterator.hasNext())
    {
      FontModel font;
      if (!FontManager.getInstance().isFontValid((font = (FontModel)iterator.next()).getName(), font.getFont_id(), font.getHash()))
      {
        String url = font.getUrl();
        // The file name is the font id plus ".ttf" in the font directory, where FontManager looks.
        String fileName = font.getFont_id() + ".ttf";
        this.fragment.subscriptions.add(this.fragment.rxDownload.download(url, fileName, AppDirs.fontDir).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new FontDownloadSubscriber(this)));
      }
    }

    // Returns null right after starting the downloads; it does not wait for them, as they run on
    // their own schedulers.
    return null;
  }
}
