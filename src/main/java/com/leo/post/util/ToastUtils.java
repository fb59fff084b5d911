/*
 * Shows a short toast with the given string resource on the given context.
 */
package com.leo.post.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

  public static void showToast(final Context context, final int id) {
    Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
  }
}
