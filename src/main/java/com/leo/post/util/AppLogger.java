/*
 * Gates Android logcat output behind a private debug flag, splits long messages into
 * 4000-character pieces, and appends crash reports to a text file on external storage. Loading the
 * class installs CrashHandler as the default uncaught-exception handler and keeps whatever handler
 * was set before, so crash capture starts only once something first touches this class.
 * CrashHandler then calls getPackageVersion and writeLog, and uses the static dateFormat. writeLog
 * resolves logFile lazily.
 */
package com.leo.post.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.leo.post.app.PostApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Some log methods for the whole app
 */
public final class AppLogger {

    /**
     * Every logcat method reads this flag. It is private and starts false, and nothing in this
     * class assigns it, so as shown those methods print nothing.
     */
    private static boolean debugEnabled = false;
    public static boolean enabled = true;
    /**
     * Minute-precision stamp that CrashHandler puts at the start of each crash entry.
     */
    static SimpleDateFormat dateFormat;
    static File logFile;

    static {
        // The previous handler is captured before it is replaced, so that CrashHandler can pass
        // each crash on to it afterwards.
        Thread.UncaughtExceptionHandler defaultHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler));
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Appends the text exactly as given, adding no separator or newline, so callers must supply
     * their own. Does nothing unless external storage is mounted. The file is postto/log.txt under
     * the external storage root; it is resolved once and cached in logFile. If creating the file
     * fails, the entry is dropped.
     */
    static void writeLog(String logcontent) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                if (logFile == null) {
                    File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "postto");
                    if (!rootDir.exists()) {
                        rootDir.mkdir();
                    }

                    logFile = new File(rootDir.getAbsolutePath() + File.separator + "log.txt");
                }


                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            BufferedWriter bufferedWriter = null;
            try {
                // The true flag opens the file in append mode, so earlier crash entries are kept.
                bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
                bufferedWriter.append(logcontent);
            } catch (IOException ex) {
                // write failures are ignored
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i("LeoLog:  " + tag, msg);
        }
    }

    /**
     * Sends the message in 4000-character pieces, each trimmed, so every logcat entry stays within
     * its size limit. A 9000-character message gives pieces 0–4000, 4000–8000 and 8000–9000. An
     * empty message logs nothing.
     */
    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            int maxLogSize = 4000;
            int start = 0;
            while (start < msg.length()) {
                String chunk = msg.length() <= start + maxLogSize ? msg.substring(start) : msg.substring(start, start + maxLogSize);
                start += maxLogSize;
                Log.d(tag, chunk.trim());
            }
        }
    }

    /**
     * Puts a space before each argument, so ("a", "b") logs " a b". Unlike debug, the result is
     * not split or trimmed.
     */
    public static void debugArgs(String tag, String... strings) {
        if (debugEnabled) {
            String msg = "";
            for (int i = 0; i < strings.length; i++) {
                msg += " " + strings[i];
            }
            Log.d(tag, msg);
        }
    }

    /**
     * Same chunking as debug, at error priority.
     */
    public static void error(String tag, String msg) {
        if (debugEnabled) {
            int maxLogSize = 4000;
            int start = 0;
            while (start < msg.length()) {
                String chunk = msg.length() <= start + maxLogSize ? msg.substring(start) : msg.substring(start, start + maxLogSize);
                start += maxLogSize;
                Log.e(tag, chunk.trim());
            }
        }
    }

    /**
     * Same joining as debugArgs, at error priority.
     */
    public static void errorArgs(String tag, String... strings) {
        if (debugEnabled) {
            String msg = "";
            for (int i = 0; i < strings.length; i++) {
                msg += " " + strings[i];
            }
            Log.e(tag, msg);
        }
    }

    /**
     * Same chunking as debug, at verbose priority.
     */
    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            int maxLogSize = 4000;
            int start = 0;
            while (start < msg.length()) {
                String chunk = msg.length() <= start + maxLogSize ? msg.substring(start) : msg.substring(start, start + maxLogSize);
                start += maxLogSize;
                Log.v(tag, chunk.trim());
            }
        }
    }

    public static void verboseArgs(String tag, String... strings) {
        if (debugEnabled) {
            String msg = "";
            for (int i = 0; i < strings.length; i++) {
                msg += " " + strings[i];
            }
            Log.v(tag, msg);
        }
    }

    /**
     * Builds "package, tab, (versionName:…), tab, (versionCode:…)" from the app's own package
     * info. Returns null when there is no application instance or the lookup fails, so callers
     * must check for null.
     */
    public static String getPackageVersion() {
        String packageInfo = null;
        Context context = PostApplication.getInstance();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info;
            try {
                info = packageManager.getPackageInfo(context.getPackageName(), 0);

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(info.packageName).append("\t").append("(versionName:" + info.versionName + ")").append("\t").append("(versionCode:" + info.versionCode + ")");
                packageInfo = stringBuilder.toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }
}
