/*
 * Reads facts about local video files with MediaMetadataRetriever: duration in seconds, frame size
 * and a frame bitmap; it also formats a byte count as whole megabytes. Each method opens its own
 * retriever and releases it before returning. Failures while opening the source yield 0, {0, 0} or
 * a fallback thumbnail instead of an exception.
 */
package com.leo.post.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.leo.post.app.PostApplication;

import java.io.File;

public class VideoUtils {
	  private static final String TAG = VideoUtils.class.getSimpleName();

	  /**
	   * Duration metadata is in milliseconds and is divided by 1000 with truncation, so 90500 ms
	   * gives 90. An unreadable file or a missing duration makes the read or parseLong fail, which
	   * gives 0.
	   */
	  public static long getVideoDurationSeconds(String path) {

		    long sec = 0;
		    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		    try {
		      retriever.setDataSource(PostApplication.getInstance(),
		          Uri.fromFile(new File(path)));
		      sec = Long.parseLong(retriever.extractMetadata(
		          MediaMetadataRetriever.METADATA_KEY_DURATION));
		    } catch (Exception ex) {
		      ex.printStackTrace();
		    } finally {
		      // Released in every case so the native retriever is not kept. From API 29 release
		      // declares IOException, which is only printed.
		      try {
		        retriever.release();
		      } catch (java.io.IOException e) {
		        e.printStackTrace();
		      }
		    }
		    return sec / 1000;
		  }

		  /**
		   * Size comes from decoding the first available frame rather than from metadata; the
		   * bitmap is recycled once its width and height are read.
		   */
		  public static int[] getVideoSize(String path) {
			    MediaMetadataRetriever retr = new MediaMetadataRetriever();
			    try {
			      retr.setDataSource(path);
			    } catch(RuntimeException e) {
			      releaseRetriever(retr);
			      return new int[] {0, 0};
			    }
			    Bitmap bitmap = retr.getFrameAtTime();
			    releaseRetriever(retr);
			    int[] size = null;
			    if(bitmap != null) {
			      int width = bitmap.getWidth();
			      int height = bitmap.getHeight();
			      bitmap.recycle();
			      size = new int[] { width, height };
			    } else {
			      size = new int[] { 0, 0 };
			    }
			    return size;
			  }

		  /**
		   * randomFrameUs is in microseconds; a null frame or any exception falls back to a
		   * MINI_KIND thumbnail built from the path.
		   */
		  public static Bitmap getVideoFrame(final String videoPath, final long randomFrameUs) {
			    Bitmap bitmap = null;
			    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			    try {
			      retriever.setDataSource(videoPath);
			      bitmap = retriever.getFrameAtTime(randomFrameUs);
			      if (bitmap == null) {
			        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
			      }
			    } catch (Exception ex) {
			      bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
			    } finally {
			      releaseRetriever(retriever);
			    }
			    return bitmap;
			  }

		  /**
		   * Only sizes above 1 MiB get a number, rounded to the nearest MiB: 1572864 bytes gives
		   * 2M, while exactly 1048576 gives 0M.
		   */
		  public static String formatFileSize(long size) {
		    int base = 1024 * 1024;
		    if(size > base){
		      return String.format("%dM", Math.round(size/1024f/1024f));
		    }
		    return "0M";
		  }

		  private static void releaseRetriever(MediaMetadataRetriever retriever) {
		    try {
		      retriever.release();
		    } catch (java.io.IOException e) {
		      e.printStackTrace();
		    }
		  }
}
