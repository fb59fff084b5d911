/*
 * Holds shared storage paths. Most are static fields filled in by PostApplication.onCreate, while
 * avatarDir, shareTempDir and baseDir are fixed when the class loads.
 */
package com.leo.post.app;

import android.os.Environment;

import com.leo.post.R;

import java.io.File;

public final class AppDirs {

	public static String fontDir;
	public static String filterDir;
    public static String tempDownloadDir;
    public static String downloadFileDir;
    public static String photoDir;
    public static String stickerDir;
    public static String frameDir;
    public static String mattDir;
    public static String materialDir;
    public static String effectDir;
    /**
     * Camera recordings, before they go to the video editor. No trailing slash.
     */
    public static String videoDir;


    /**
     * Computed at class load from PostApplication.getInstance(), so this class must not be touched
     * before the application instance is stored.
     */
    public static final String avatarDir = PostApplication.getInstance().getExternalCacheDir()+"/avatar";



    public static final String shareTempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/postto/share/temp/";

    static {
        // Creates the share folder on first load of the class; the mkdirs result is not checked.
        File share = new File(shareTempDir);
        if (!share.exists()) share.mkdirs();
    }

    public static boolean shareReady = false;

    public static final String baseDir= Environment.getExternalStorageDirectory().getAbsolutePath() + "/postto/";

    /**
     * These are colour resource ids, not colour values; resolve them through Resources before use.
     */
    public static int[] videoColors={
            R.color.video_color_orange,
            R.color.video_color_blue,
            R.color.video_color_green,
            R.color.video_color_indigo,
            R.color.video_color_red,
            R.color.video_color_dark_red,
    };

}
