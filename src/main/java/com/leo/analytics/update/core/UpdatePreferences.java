/*
 * Persists the updater's state for an Android Context. Ints, longs and strings go into the private
 * SharedPreferences file update_configuration, the full UpdateInfo goes into a Java-serialized
 * file in the app's files directory, and remind counters go into the default shared preferences.
 * updateIfNewer records a newly found update only when its version code is higher, and fetches its
 * content text over the network. DownloadThread stores the download offset here, and
 * getResumePosition reads it back to resume. clearUpdateInfo removes the stored update details,
 * while clear empties the whole update file and the remind counters.
 */
package com.leo.analytics.update.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.leo.analytics.request.UpdateInfo;
import com.leo.analytics.util.FileUtil;
import com.leo.analytics.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UpdatePreferences {

    private static final String TAG = UpdatePreferences.class.getSimpleName();
    /**
     * Static, so the path set by the most recently built instance is the one every instance uses.
     */
    private static String umpFilePath;

    private Context context;

    public UpdatePreferences(Context ctx) {
        context = null;
        context = ctx;
        // The serialized UpdateInfo file sits directly in the app's private files directory.
        umpFilePath = (new StringBuilder()).append(context.getFilesDir().getPath()).append(File.separator).append(".leosdk.update.latest_ump").toString();
        LogUtil.error(TAG, (new StringBuilder("UMP_FILENAME : ")).append(umpFilePath).toString());
    }

    private void putLongPref(String key, long time) {
        // The mode 0 opens the file as private to the app. commit writes before returning, so the
        // value is stored when the call ends.
        SharedPreferences.Editor spe = context.getSharedPreferences("update_configuration", 0).edit();
        spe.putLong(key, time);
        spe.commit();
    }

    private void putStringPref(String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("update_configuration", 0).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Replaces the file with one serialized UpdateInfo. Errors are dropped silently, and
     * loadUpdateInfo later deletes a file it cannot read back.
     */
    private void saveUpdateInfo(UpdateInfo t) {
        LogUtil.error(TAG, "saveUpdateInfo!saveUpdateInfo!saveUpdateInfo!");
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        File umpFile = new File(umpFilePath);
        if (!umpFile.getParentFile().exists())
            umpFile.getParentFile().mkdirs();

        try {
            if (!umpFile.exists())
                umpFile.createNewFile();

            fileOutputStream = new FileOutputStream(umpFile.toString());
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(t);
            objectOutputStream.flush();
        } catch (Exception ex) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ie) {
                    LogUtil.error(TAG, "IOException in saveUpdateInfo: closing fileOutputStream");
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException ie) {
                    LogUtil.error(TAG, "IOException in saveUpdateInfo: closing objectOutputStream");
                }
            }
        }
    }

    private void saveLastContentText( String text) {
        putStringPref("last_content_text", text);
    }

    private void saveLatestSize(int size) {
        SharedPreferences.Editor editor = context.getSharedPreferences("update_configuration", 0).edit();
        editor.putInt("latest_size", size);
        editor.commit();
    }

    private void saveLatestVersion( String version) {
        putStringPref("latest_version", version);
    }

    private long getLongPref( String key) {
        SharedPreferences sp = context.getSharedPreferences("update_configuration", 0);
        // A missing key reads as 0.
        return sp.getLong(key, 0L);
    }

    private void saveLastIgnoreDay(int time) {
        putIntPref("last_ignore_day", time);
    }

    private String getStringPref( String key) {
        SharedPreferences sp = context.getSharedPreferences("update_configuration", 0);
        // A missing key reads as the four-letter string "null", not as a Java null.
        return sp.getString(key, "null");
    }

    private void saveLatestUpdateType(int type) {
        putIntPref("latest_update_type", type);
    }

    private void saveIgnoreTimes(int times) {
        putIntPref("ignore_times", times);
    }

    private void saveLatestVersionCode(int versionCode) {
        putIntPref("latest_version_code", versionCode);
    }

    private int getIgnoreTimes() {
        return getIntPref("ignore_times");
    }

    /**
     * startDownload sizes the file to its full length, so the length check only tells whether a
     * file no longer than expected exists. The resume offset itself comes from last_download_size.
     * For size 5000, a 5000-byte file returns the stored count, while a missing or 6000-byte file
     * resets the count to 0.
     */
    public int getResumePosition( String filename, int size) {
        int completeSize = 0;
        File f = new File(filename);
        LogUtil.debug(TAG, (new StringBuilder("  filename :  ")).append(filename).append(" ; total : ").append(size).append("f.length() : ").append(f.length()).toString());
        LogUtil.debug(TAG, (new StringBuilder("  getIntPref(_LAST_DOWNLOAD_SIZE) :  ")).append(getIntPref("last_download_size")).toString());
        if (f.exists() && f.length() <= size)
            completeSize = getIntPref("last_download_size");
        else
            saveLastDownloadSize(0);
        return completeSize;
    }

    public void recordIgnore() {
        // Stamps today's epoch day from FileUtil and adds one to the ignore counter, which counts
        // from 0 when unset.
        saveLastIgnoreDay(FileUtil.getEpochDay());
        saveIgnoreTimes(getIgnoreTimes() + 1);
    }

    public void saveLastCheckResult(int result) {
        putIntPref("last_check_result", result);
    }

    public void saveJumpGooglePlayTimestamp(long time) {
        putLongPref("_jump_google_play_timestamp", time);
    }

    public void updateIfNewer(UpdateInfo updateInfo) {
        // Only a strictly higher version code replaces the stored update. An equal or lower one
        // changes nothing. With nothing stored, the code reads as 0, so any positive code counts
        // as newer.
        if (updateInfo.getVersionCode() > getLatestVersionCode()) {
            saveUpdateInfo(updateInfo);
            // Resets the store-jump stamp, the ignore counter and the ignore day, so the new
            // version starts with no earlier user choices.
            saveJumpGooglePlayTimestamp(0L);
            saveLatestVersion(updateInfo.getVersionName());
            saveLatestUpdateType(updateInfo.getReleaseType());
            saveLatestSize(updateInfo.getSize());
            saveLatestVersionCode(updateInfo.getVersionCode());
            saveIgnoreTimes(0);
            saveLastIgnoreDay(0);
            // Makes an HTTP request on the calling thread. A failed fetch stores an empty string.
            saveLastContentText(DownloadController.requestContent(updateInfo.getContentUrl()));
            clearRemindRecord();
        }
    }

    public void deleteFile( String filePath) {
        File f = new File(filePath);
        if (f.exists())
            f.delete();
    }

    public int getIntPref( String key) {
        SharedPreferences sp = context.getSharedPreferences("update_configuration", 0);
        // A missing key gives 0, which is also what getLatestVersionCode compares against when
        // nothing is stored.
        return sp.getInt(key, 0);
    }

    public long getJumpGooglePlayTimestamp() {
        long stamp = getLongPref("_jump_google_play_timestamp");
        return stamp;
    }

    public void saveLastDownloadSize(int size) {
        putIntPref("last_download_size", size);
    }

    public void putIntPref( String key, int size) {
        SharedPreferences.Editor editor = context.getSharedPreferences("update_configuration", 0).edit();
        editor.putInt(key, size);
        editor.commit();
    }

    public String getLastContentText() {
        return getStringPref("last_content_text");
    }

    public void saveShowSuccessDay(int day) {
        SharedPreferences.Editor editor = context.getSharedPreferences("update_configuration", 0).edit();
        editor.putInt("show_success_day", day);
        editor.commit();
    }

    /**
     * Returns null when the file is missing or cannot be read as an UpdateInfo. An unreadable file
     * is deleted, so later calls take the missing-file path.
     */
    public UpdateInfo loadUpdateInfo() {
        UpdateInfo t;
        FileInputStream fis;
        ObjectInputStream ois;
        t = null;
        fis = null;
        ois = null;
        try {
            File umpFile = new File(umpFilePath);
            if (!umpFile.exists()) {
                LogUtil.error(TAG, "File(UMP_FILENAME) is not exists");
                return null;
            }
            fis = new FileInputStream(umpFile.toString());
            ois = new ObjectInputStream(fis);
            t = (UpdateInfo) ois.readObject();
        } catch (Exception ex) {
            try {
                File umpFile = new File(umpFilePath);
                if (umpFile.exists())
                    umpFile.delete();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
            LogUtil.error(TAG, "Exception in UpdateMsgParser: restoring ump");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ie) {
                    LogUtil.error(TAG, "Exception in UpdateMsgParser: closing fileInputStream");
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ie) {
                    LogUtil.error(TAG, "Exception in UpdateMsgParser: closing objectInputStream");
                }
            }
        }
        return t;
    }

    public void saveLastCheckDay() {
        // Stores today's epoch day from FileUtil, the same day unit recordIgnore uses.
        putIntPref("last_check_day", FileUtil.getEpochDay());
    }

    public int getLatestUpdateType() {
        return getIntPref("latest_update_type");
    }

    public int getLatestVersionCode() {
        return getIntPref("latest_version_code");
    }

    public int getShowSuccessDay() {
        SharedPreferences sp = context.getSharedPreferences("update_configuration", 0);
        return sp.getInt("show_success_day", 0);
    }

    public void clearRemindRecord() {
        LogUtil.debug(TAG, "cleanRemindRecord");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // These are two separate apply calls, each queuing an asynchronous write to the default
        // preferences rather than to update_configuration.
        sp.edit().putLong("last_show_remind_time", 0L).apply();
        sp.edit().putInt("remind_count", 0).apply();
    }

    /**
     * The day (yyyyMMdd) an update was first found; 0 when none was recorded.
     */
    public int getRecordDate() {
        return getIntPref("record_date");
    }

    public void setRecordDate(int date) {
        putIntPref("record_date", date);
    }

    /**
     * Forgets the update found last: the saved update file and what updateIfNewer stored with it.
     */
    public void clearUpdateInfo() {
        deleteFile(umpFilePath);
        // Only the five keys below are removed. The store-jump stamp, ignore records, download
        // offset and remind counters stay.
        SharedPreferences.Editor editor = context.getSharedPreferences("update_configuration", 0).edit();
        editor.remove("latest_version");
        editor.remove("latest_update_type");
        editor.remove("latest_size");
        editor.remove("latest_version_code");
        editor.remove("last_content_text");
        editor.commit();
    }

    /**
     * Drops every update record (the user turned the update down): the saved update, its
     * download, ignore and store-jump records, and the remind count.
     */
    public void clear() {
        deleteFile(umpFilePath);
        // Empties the whole update_configuration file, including last_download_size and
        // record_date, so getLatestVersionCode then reads 0.
        context.getSharedPreferences("update_configuration", 0).edit().clear().commit();
        clearRemindRecord();
    }
}
