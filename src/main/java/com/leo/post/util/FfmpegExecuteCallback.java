/*
 * Receives the result of one FFmpeg scaling run started by ShareManager.compressVideo and reports
 * it to a ShareCallback. On success it checks the output file. While that file exceeds 5 MB, it
 * deletes it and starts another run from the same source, with dimensions shrunk by the size
 * ratio; otherwise it reports success. Start and failure are passed straight through.
 */
package com.leo.post.util;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;

final class FfmpegExecuteCallback extends ExecuteBinaryResponseHandler {
  final int targetHeight;
  final int targetWidth;
  final ShareManager shareManager;
  /**
   * Holds the source video path that compressVideo was given, which a retry uses again as its
   * input.
   */
  final String outputName;
  final ShareManager.ShareCallback shareCallback;
  final String videoPath;

  FfmpegExecuteCallback(final ShareManager value,
      final ShareManager.ShareCallback shareCallback,
      final String videoPath, final int targetWidth,
      final int targetHeight, final String outputName) {
    shareManager = value;
    this.shareCallback = shareCallback;
    this.videoPath = videoPath;
    this.targetWidth = targetWidth;
    this.targetHeight = targetHeight;
    this.outputName = outputName;
  }

  @Override
  public final void onFailure(final String s) {
    AppLogger.error(ShareManager.TAG, "fail s = " + s);
    shareCallback.onCompressFailed();
  }

  @Override
  public final void onSuccess(final String s) {
    AppLogger.error(ShareManager.TAG, "success s = " + s);
    final File videoCutFile = new File(videoPath);
    // still larger than 5 MB: delete it and compress again with a smaller size
    if (videoCutFile.exists() && videoCutFile.length() > (5 * 1024 * 1024)) {
      // Example: a 10 MB output made from width 1280 and height 720 gives ratio 0.5, so 640x360 is
      // passed on, and compressVideo halves that to an FFmpeg size of 320x180.
      final float ratio = 5 * 1024 * 1024F / videoCutFile.length();
      final float finalWidth = targetWidth * ratio;
      final float finalHeight = targetHeight * ratio;
      if (videoCutFile.delete()) {
        shareManager.compressVideo(outputName, videoPath,
            (int) finalWidth, (int) finalHeight, shareCallback);
      }
    } else {
      shareCallback.onCompressSuccess();
    }
  }

  @Override
  public final void onProgress(final String s) {
    AppLogger.error(ShareManager.TAG, "progress s = " + s);
  }

  @Override
  public final void onStart() {
    shareCallback.onCompressStart();
    AppLogger.error(ShareManager.TAG, "start +++++++++++ ");
  }

  @Override
  public final void onFinish() {
    AppLogger.error(ShareManager.TAG, "onFinish +++++++++++ ");
  }
}
