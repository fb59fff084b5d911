/*
 * Watches the loading of the FFmpeg binary and, only on failure, clears ShareManager.ffmpegReady
 * so that later compressVideo calls return false.
 */
package com.leo.post.util;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

final class FfmpegLoadCallback extends LoadBinaryResponseHandler {
  final ShareManager shareManager;

  FfmpegLoadCallback(final ShareManager value) {
    shareManager = value;
  }

  // loading the binary failed
  @Override
  public final void onFailure() {
    shareManager.ffmpegReady = false;
  }
}
