package com.leo.post.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.leo.post.app.Analytics;
import com.leo.post.app.PostApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AppUtils {

  /**
   * dp单位转换px.
   * 
   * @param context the context of application
   * @param pxValue the value in dp
   * @return the value in px
   */
  @SuppressWarnings("unused")
  public static int dpToPx(final Context context, final float pxValue) {
    // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values, e.g. 3
    // dp at density 1.5 gives 4.5 + 0.5 = 5.
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (pxValue * scale + 0.5F);
  }

  /**
   * Get a string meta-data value from the manifest.
   * 
   * @param context the context of application.
   * @param key the meta-data key in the manifest.
   * @return meta-data value
   */
  public static String getMetaDataString(final Context context, final String key) {
    // Returns null when the key is absent or any lookup fails. When the manifest declares no
    // meta-data, metaData is null and the resulting exception is caught below.
    String retString = null;
    try {
      final ApplicationInfo appInfo =
          context.getPackageManager().getApplicationInfo(context.getPackageName(),
              PackageManager.GET_META_DATA);
      final Object channelIdObj = appInfo.metaData.getString(key);
      if (null != channelIdObj) {
        retString = channelIdObj.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return retString;
  }

  /**
   * Reads a text file from the assets.
   * 
   * @param fileName the name of file
   * @return file content
   */
  public static String readAssetText(final String fileName) {
    // Returns null if the asset cannot be opened or read. The buffer is sized by available() and
    // decoded with the platform default charset.
    String result = null;
    InputStream in = null;
    try {
      in = PostApplication.getInstance().getAssets().open(fileName);
      // get the size in bytes of the file.
      final int size = in.available();
      // create the stream to hold the data.
      final ByteArrayOutputStream out = new ByteArrayOutputStream(size);
      final byte[] buffer = new byte[4096];
      // read in the bytes.
      int count;
      while ((count = in.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
      // convert the bytes to a string.
      result = new String(out.toByteArray());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (null != in) {
        try {
          in.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }
    return result;
  }

  /**
   * @param drawable the drawable to be converted.
   * @param colorStateList the color state list to apply.
   * @return the tinted drawable.
   */
  public static Drawable tintDrawable(final Drawable drawable, final ColorStateList colorStateList) {
    final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
    DrawableCompat.setTintList(wrappedDrawable, colorStateList);

    return wrappedDrawable;
  }

  /**
   * Opens the app's page in the Play Store.
   * 
   * @param activity the activity that starts the store.
   */

  public static void openMarketPage(final Activity activity) {
    // Any failure, including a null launch intent when the Play Store app is not installed, lands
    // in the catch and is only recorded as analytics events.
    try {
      final Intent intent =
          activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
      intent.setComponent(new ComponentName("com.android.vending",
          "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
      intent.setData(Uri.parse("market://details?id=com.leo.post"));
      activity.startActivity(intent);
    } catch (Exception ex) {
      Analytics.checkUpdate();
      Analytics.recordSimpleEvent("z0112");
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static int getVersionCode() {
    // Throws NullPointerException when the package lookup failed, because getPackageInfo returns
    // null then.
    return getPackageInfo(PostApplication.getAppContext()).versionCode;
  }

  /**
   * Returns null on any lookup failure instead of throwing.
   */
  private static PackageInfo getPackageInfo(final Context context) {
    PackageInfo pi = null;

    try {
      final PackageManager pm = context.getPackageManager();
      pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return pi;
  }
}
