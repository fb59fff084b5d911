/*
 * Records an uncaught exception in the crash log, then hands it to the previously installed
 * handler.
 */
package com.leo.post.util;

import android.util.Log;

import com.leo.post.app.PostApplication;

import java.util.Date;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final Thread.UncaughtExceptionHandler defaultHandler;

    CrashHandler(Thread.UncaughtExceptionHandler handler) {
        defaultHandler = handler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        PostApplication.getInstance().finishAllActivities();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppLogger.dateFormat.format(new Date()));
        stringBuilder.append("\t");
        String packageInfo = AppLogger.getPackageVersion();
        if (packageInfo != null) {
            stringBuilder.append(packageInfo);
        }
        if (throwable != null) {
            stringBuilder.append("\t").append(Log.getStackTraceString(throwable));
        }
        AppLogger.writeLog(stringBuilder.toString());
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
