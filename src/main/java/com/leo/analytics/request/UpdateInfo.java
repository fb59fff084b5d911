/*
 * Holds an update description read from a JSON object: release type, reminder settings, version
 * name and code, content URL, size and download links. The public constructor reads each field
 * with a default for absent keys, then turns each entry of the "download" array into a two-element
 * String array of its "mt" and "url" values. A JSONException during parsing is logged and resets
 * the release type to 0. toString prints a subset of the fields and one line per download.
 */
package com.leo.analytics.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.leo.analytics.util.FileUtil;
import com.leo.analytics.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Serializable {

    private int releaseType;

    private int remindInterval;

    private String version;

    private int versionCode;

    private String contentUrl;

    private int size;

    /**
     * Each element is a String[] of {mt, url}; it stays empty when "download" is absent or JSON
     * null, and is null only for instances made by the private constructor.
     */
    private List downloads = null;

    /**
     * Public and mutable like remindTimes; read from "frequency", default 0.
     */
    public int remindFrequency = 0;

    public int remindTimes = 0;

    private UpdateInfo() {

    }

    /**
     * Parses the update info from the given JSON object.
     * 
     * @param updateData JSONObject
     */
    public UpdateInfo(JSONObject updateData) {
        try {
            downloads = new ArrayList();

            releaseType = FileUtil.getIntOrDefault(updateData,
                    "release_type", 0);

            LogUtil.debug("UpdateMsgParser", "mReleaseType=" + releaseType);

            remindInterval = FileUtil.getIntOrDefault(updateData,
                    "remind_interval", 0);

            version = FileUtil.getStringOrDefault(updateData,
                    "version", "");
            contentUrl = FileUtil.getStringOrDefault(updateData,
                    "content_url", "");
            size = FileUtil.getIntOrDefault(updateData, "size", 0);
            remindFrequency = FileUtil.getIntOrDefault(updateData, "frequency", 0);
            remindTimes = FileUtil.getIntOrDefault(updateData, "remind_times", 0);

            versionCode = FileUtil.getIntOrDefault(updateData, "v_code", 0);
            
            // isNull is true both for a missing key and for an explicit JSON null, so either
            // leaves the list empty.
            if (!updateData.isNull("download")) {
                JSONArray downloadJSONArray = updateData
                        .getJSONArray("download");

                for (int i = 0; i < downloadJSONArray.length(); i++) {
                    JSONObject download = (JSONObject) downloadJSONArray.get(i);
                    String mt = FileUtil.getStringOrDefault(download,
                            "mt", "");
                    String downloadUrl = FileUtil.getStringOrDefault(download,
                            "url", "");
                    LogUtil.debug("UpdateMsgParser", "mt=" + mt + "; url=" + downloadUrl);
                    downloads.add(new String[] {
                            mt, downloadUrl
                    });
                }
            }

        } catch (JSONException ex) {
            LogUtil.error("UpdateMsgParser", "UpdateMsgParser got bad data");
            // Only the release type is reset; fields set before the failing key keep their parsed
            // values.
            releaseType = 0;
        }
    }

    public int getReleaseType() {
        return this.releaseType;
    }

    public String getVersionName() {
        return version;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public int getSize() {
        return this.size;
    }

    public List getDownloadLinks() {
        return this.downloads;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("\nrelease type = " + releaseType);
        b.append("\nremind_interval = " + remindInterval);
        b.append("\nnew version = " + version);
        b.append("\ncontent URL = " + contentUrl);
        b.append("\nfile size = " + size);
        // The raw list is cast to List<String[]>, matching what the constructor stores.
        for (String[] download : (List<String[]>)downloads) {
            b.append("\nmarket = " + download[0] + "      url=" + download[1]);
        }
        return b.toString();
    }
}
