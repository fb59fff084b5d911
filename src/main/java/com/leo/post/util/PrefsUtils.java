/*
 * Reads and writes single values in one private SharedPreferences file named gitsp; each put
 * commits at once, and each get falls back to an empty string, 0 or false when the key is absent.
 */
package com.leo.post.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.leo.post.app.PostApplication;

public final class PrefsUtils {

  /**
   * Opened when the class is first loaded, so the application context must already be available by
   * then.
   */
  private static SharedPreferences prefs =
      PostApplication.getAppContext().getSharedPreferences("gitsp",
          Context.MODE_PRIVATE);

  public static void putString(final String key, final String value) {
    // commit writes to disk on the calling thread before returning; its success flag is dropped.
    prefs.edit().putString(key, value).commit();
  }

  public static void putInt(final String key, final int value) {
    prefs.edit().putInt(key, value).commit();
  }

  public static void putLong(final String key, final long value) {
    prefs.edit().putLong(key, value).commit();
  }

  public static void putBoolean(final String key, final boolean value) {
    prefs.edit().putBoolean(key, value).commit();
  }

  public static String getString(final String key) {
    return prefs.getString(key, "");
  }

  public static int getInt(final String key) {
    return prefs.getInt(key, 0);
  }

  public static long getLong(final String key) {
    return prefs.getLong(key, 0);
  }

  public static boolean getBoolean(final String key) {
    return prefs.getBoolean(key, false);
  }

  /**
   * Same lookup as getBoolean, but an absent key reads as true.
   */
  public static boolean getBooleanDefaultTrue(final String key) {
    return prefs.getBoolean(key, true);
  }

}
