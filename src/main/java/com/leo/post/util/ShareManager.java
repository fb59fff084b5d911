/*
 * Shares a video or GIF file to one of six fixed share targets and shrinks videos with FFmpeg
 * before sharing. A target is picked by an index type from 0 to 5, which selects the same slot in
 * shareActivityNames, shareIconRes and shareLabelRes. queryShareTargets must run before
 * shareToApp, because it fills the map of installed ACTION_SEND activities that shareToApp looks
 * the target up in. compressVideo reports its outcome to a ShareCallback through
 * FfmpegExecuteCallback.
 */
package com.leo.post.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.leo.post.R;
import com.leo.post.app.PostApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager {

  /**
   * Receives the progress of compressVideo; onCompressStart comes once per FFmpeg run, so a
   * size-driven retry reports it again.
   */
  public interface ShareCallback {
    void onCompressFailed();

    void onCompressSuccess();

    void onCompressStart();
  }

  /**
   * Icons for the share targets, in the same order as the activity names added in the constructor.
   */
  public static int[] shareIconRes = {
                                    R.drawable.share_instagram_selector,
                                    R.drawable.share_fackbook_selector,
                                    R.drawable.share_twitter_selector,
                                    R.drawable.share_wechat_selector,
                                    R.drawable.share_messenger_selector,
                                    R.drawable.share_whatsapp_selector
  };

  public static int[] shareLabelRes = {
                                    R.string.instagram,
                                    R.string.facebook,
                                    R.string.twitter,
                                    R.string.wechat,
                                    R.string.messager,
                                    R.string.whatsApp
  };

  static final String TAG = ShareManager.class.getSimpleName();

  private static ShareManager instance;

  public static synchronized ShareManager getInstance() {
    if (instance == null) {
      instance = new ShareManager();
    }
    return instance;
  }

  /**
   * Starts true and is cleared when FFmpeg is not supported on the device or its binary fails to
   * load; compressVideo does nothing while it is false.
   */
  boolean ffmpegReady = true;

  private Map<String, ResolveInfo> resolvemap = new HashMap<>();

  private List<ResolveInfo> resolveInfos;

  private List<String> shareActivityNames = new ArrayList<>();

  private ShareManager() {
    shareActivityNames.add("com.instagram.android.activity.ShareHandlerActivity");
    shareActivityNames.add("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
    shareActivityNames.add("com.twitter.android.composer.ComposerActivity");
    shareActivityNames.add("com.tencent.mm.ui.tools.ShareImgUI");
    shareActivityNames.add("com.facebook.messenger.intents.ShareIntentHandler");
    shareActivityNames.add("com.whatsapp.ContactPicker");

    try {
      FFmpeg.getInstance(PostApplication.getAppContext()).loadBinary(new FfmpegLoadCallback(this));
    } catch (FFmpegNotSupportedException ignored) {
      ffmpegReady = false;
    }
  }

  /**
   * Opens a chooser for an ACTION_SEND intent aimed at the resolved activity for type, with the
   * file as EXTRA_STREAM; the result returns to the activity under requestCode. Nothing happens
   * when the last queryShareTargets call did not find the target or when shareFile is not an
   * existing regular file. A type outside 0 to 5 throws IndexOutOfBoundsException.
   */
  public final void shareToApp(final Activity activity,
      final int type, final String shareFile, final int requestCode, boolean isGif) {

    final String className = shareActivityNames.get(type);
    final ResolveInfo ri = resolvemap.get(className);
    if (ri != null) {
      Intent share = new Intent(Intent.ACTION_SEND);
      final File file = new File(shareFile);
      if (file.exists() && file.isFile()) {
        if(isGif) {
          share.setType("image/gif");
        } else {
          share.setType("video/*");
        }
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        activity.startActivityForResult(
            Intent.createChooser(
                share, activity.getResources().getString(R.string.share_to)),
            requestCode);
      }
    }
  }

  /**
   * Rebuilds the map of activities that accept ACTION_SEND with a video type and reports whether
   * the target for type is among them, showing a not-installed toast when it is not. Activities
   * with the same class name from different packages overwrite each other, so the last one
   * returned wins.
   */
  public final boolean queryShareTargets(final int type, final Activity activity) {
    final Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("video/*");

    final PackageManager pm = activity.getPackageManager();
    resolveInfos = pm.queryIntentActivities(share, 0);
    resolvemap.clear();
    for (final ResolveInfo resolveInfo : resolveInfos) {
      resolvemap.put(resolveInfo.activityInfo.name, resolveInfo);
      AppLogger.verboseArgs(TAG, "name = " + resolveInfo.activityInfo.name,
          "pkgName = " + resolveInfo.activityInfo.packageName);
    }
    boolean rst;
    final ResolveInfo selectInfo = resolvemap.get(shareActivityNames.get(type));
    if (selectInfo == null) {
      ToastUtils.showToast(activity, R.string.no_install);
      rst = false;
    } else {
      rst = true;
    }

    return rst;
  }

  /**
   * Builds the command by splitting on single spaces, so neither path may contain a space. Width
   * and height are halved with integer division: 1281 by 720 gives -s 640x360. The callback gets
   * the unhalved size so that a retry can scale from it.
   */
  public final boolean compressVideo(final String originVideoPath,
      final String compressedVideoPath, final int width,
      final int height, final ShareCallback shareCallback) {

    if (ffmpegReady) {
      // scale the video down to half of the given size
      final String cmd = "-i " + originVideoPath
          + " " + "-s" + " " + width / 2
          + "x" + height / 2 + " " + compressedVideoPath;

      AppLogger.verbose(TAG, "time1 = " + System.currentTimeMillis());

      AppLogger.verbose(TAG, "time2 = " + System.currentTimeMillis());

      final String[] command = cmd.split(" ");

      try {
        // If another FFmpeg command is still running, the request is dropped without any callback,
        // and false is returned.
        FFmpeg.getInstance(PostApplication.getAppContext())
            .execute(command, new FfmpegExecuteCallback(this, shareCallback,
                compressedVideoPath, width, height, originVideoPath));
      } catch (FFmpegCommandAlreadyRunningException ignored) {
        return false;
      }
    }
    // Returns false when FFmpeg is unusable or another command is still running. True means only
    // that the command was handed over.
    return ffmpegReady;
  }

}
