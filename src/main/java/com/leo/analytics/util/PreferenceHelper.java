/*
 * Keeps the SDK's persistent values in the app's default SharedPreferences behind one process-wide
 * instance: location, configuration text, check and upload times, show and hide times, the diaodu
 * strings and the chosen API host. Each value has a getter that returns a fixed default when the
 * key is unset and a setter that writes it back. Most setters commit synchronously; the
 * configuration and diaodu setters use apply. Every key starts with "_leo_analytics", which keeps
 * them apart from other entries in that file.
 */
package com.leo.analytics.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.leo.analytics.LeoTracker;

public class PreferenceHelper {

    /**
     * Created on the first getInstance call and held for the life of the process.
     */
    private static PreferenceHelper instance = null;
    private SharedPreferences userPreference;
    private LeoTracker sdk;
    
    private PreferenceHelper(LeoTracker sdk) {
        this.sdk = sdk;
        // The default preferences file belongs to the whole app, not only to the SDK.
        userPreference = PreferenceManager.getDefaultSharedPreferences(this.sdk.getContext());
    }
    
    public static PreferenceHelper getInstance(LeoTracker sdk) {
        // Only the first call's sdk is used. Later calls return the same instance and ignore their
        // argument.
        if (instance == null) {
            instance = new PreferenceHelper(sdk);
        }
        
        return instance;
    }
    
    /**
     * set current location.
     */
    public void setLocation(String info) {
        // commit writes to disk before returning, on the calling thread; its success flag is
        // ignored.
        userPreference.edit().putString("_leo_analytics_sdk_location", info).commit();
    }
    
    /**
     * get current location.
     */
    public String getLocation() {
        return userPreference.getString("_leo_analytics_sdk_location", "");
    }
    
    
    public int getLastCheckDeviceInfo() {
        // 0 is returned when no check has been recorded.
        return userPreference.getInt("_leo_analytics_sdk_last_check_deviceinfo", 0);
    }
    
    public String getConfiguration() {
        return userPreference.getString("_leo_analytics_sdk_configuration", "");
    }
    
    public int getLastPatchUpload() {
        return userPreference.getInt("_leo_analytics_sdk_last_patch_upload", 0);
    }
    
    public void setLastCheckDeviceInfo(int value) {
        userPreference.edit().putInt("_leo_analytics_sdk_last_check_deviceinfo", value).commit();
    }
    
    public long getLastCheckConfig() {
        // This key is stored as a long, while several counters are ints. SharedPreferences throws
        // ClassCastException when a key is read as a type other than the one written, so each key
        // must keep its type.
        return userPreference.getLong("_leo_analytics_sdk_last_check_config", 0);
    }
    
    public int getOverfitMsTwoDay() {
        return userPreference.getInt("_leo_analytics_sdk_diaodu_overfitms_twoday", 0);
    }
    
    public void setConfiguration(String config) {
        // apply updates the in-memory copy at once, so getConfiguration sees the new value
        // immediately, and the write to disk happens in the background.
        userPreference.edit().putString("_leo_analytics_sdk_configuration", config).apply();
    }
    
    public void setLastPatchUpload(int value) {
        userPreference.edit().putInt("_leo_analytics_sdk_last_patch_upload", value).commit();
    }
    
    public void setLastCheckConfig(long value) {
        userPreference.edit().putLong("_leo_analytics_sdk_last_check_config", value).commit();
    }
    
    public String getDiaodu() {
        // Returned as is when no value has been stored.
        return userPreference.getString("_leo_analytics_sdk_diaodu", "190-140");
    }
    
    public int getLastCheckDomainTime() {
        return userPreference.getInt("_leo_analytics_last_check_domain_time", 0);
    }
    
    public void setOverfitMsTwoDay(int value) {
        userPreference.edit().putInt("_leo_analytics_sdk_diaodu_overfitms_twoday", value).commit();
    }
    
    public void setDiaodu(String diaodu) {
        userPreference.edit().putString("_leo_analytics_sdk_diaodu", diaodu).apply();
    }
    
    public void setLastCheckDomainTime(int value) {
        userPreference.edit().putInt("_leo_analytics_last_check_domain_time", value).commit();
    }
    
    public long getLastShow() {
        // 0 means no time has been recorded yet.
        return userPreference.getLong("_leo_analytics_sdk_last_show", 0);
    }
    
    public long getLastHide() {
        return userPreference.getLong("_leo_analytics_sdk_last_hide", 0);
    }
    
    public void setLastShow(long lastShow) {
        userPreference.edit().putLong("_leo_analytics_sdk_last_show", lastShow).commit();
    }
    
    public void setLastHide(long lastHide) {
        LogUtil.verbose("PreferenceHelper", "setLastHide = " + lastHide);
        userPreference.edit().putLong("_leo_analytics_sdk_last_hide", lastHide).commit();
    }
    
    public void setDiaoduQuanzhong(String diaoduQuanzhong) {
        userPreference.edit().putString("_leo_analytics_sdk_diaodu_quanzhong", diaoduQuanzhong).apply();
    }
    
    public String getDiaoduQuanzhong() {
        // A fixed default, returned until setDiaoduQuanzhong stores a value.
        return userPreference.getString("_leo_analytics_sdk_diaodu_quanzhong", "cn_6,us_6,gb_8");
    }
    
    public void setChosenDomain(String domain) {
        // The key is spelled "choosen"; values already saved can be read back only under that
        // exact spelling.
        userPreference.edit().putString("_leo_analytics_choosen_domain", domain).commit();
    }
    
    public String getChosenDomain() {
        // The default is the last entry of NetworkConstants.API_HOSTS.
        return userPreference.getString("_leo_analytics_choosen_domain", "api.stats-host.example");
    }
    
}
