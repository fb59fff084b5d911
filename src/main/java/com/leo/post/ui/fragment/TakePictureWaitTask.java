/*
 * Waits for the fragment's picture task to yield a file path, then has OpenEditorRunnable open the
 * photo editor on the main thread. Because run can block on get, it belongs on a worker thread. An
 * interruption or failure during the first poll, or a null path from either get, opens nothing.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.PostApplication;
import com.leo.post.util.AppLogger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 拍照线程同步
 */
final class TakePictureWaitTask implements Runnable
{
  final CameraFragment fragment;

  TakePictureWaitTask(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * First polls the capture task for 1 ms. Only if that times out does it block, with the loading
   * indicator shown.
   */
  @Override
  public final void run()
  {
    String result = null;
    // timedOut separates a task that is merely slow, which is then waited for, from one that
    // failed or was interrupted, which is given up.
    boolean timedOut = false;

    String path;
    try
    {
      result = this.fragment.pictureTask.get(1L, TimeUnit.MILLISECONDS);
      path = result;
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
      path = result;
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
      path = result;
    }
    catch (TimeoutException e)
    {
      e.printStackTrace();
      path = result;
      timedOut = true;
    }

    AppLogger.info("", "path:" + path);
    if (path != null)
    {
      AppLogger.info("", "path != null -> edit()");
      this.openEditor();
    }
    else if (timedOut)
    {
      // The loading indicator is shown before the blocking get and hidden after it, whether or
      // not the get succeeds.
      CameraFragment.setLoadingVisible(this.fragment, true);

      try
      {
        AppLogger.info("", "timeout -> mTakePictureTask.get()");
        path = this.fragment.pictureTask.get();
        AppLogger.info("", "mTakePictureTask.get() path:" + path);
      }
      catch (InterruptedException e)
      {
        AppLogger.info("", "mTakePictureTask.get() InterruptedException:" + e);
        e.printStackTrace();
        // Restores the interrupt flag, which get cleared when it threw, so code further up this
        // thread can still see the interruption.
        Thread.currentThread().interrupt();
      }
      catch (ExecutionException e)
      {
        AppLogger.info("", "mTakePictureTask.get() ExecutionException:" + e);
        e.printStackTrace();
      }

      CameraFragment.setLoadingVisible(this.fragment, false);
      if (path != null)
      {
        this.openEditor();
      }
    }

  }

  private void openEditor()
  {
    // Opening the editor is posted to the main handler rather than called directly, so it runs on
    // the main thread whichever thread runs this task.
    PostApplication.mainHandler.post(new OpenEditorRunnable(this));
  }
}
