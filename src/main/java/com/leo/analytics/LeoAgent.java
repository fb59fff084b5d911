/*
 * Static entry point of the analytics SDK: init stores one shared LeoTracker, and the other calls
 * forward to it. Until init has run, most methods log an error and return a fallback instead of
 * forwarding: nothing, false, null, an empty string or a fixed default domain. Host code calls
 * init first, then onResume and onPause from its screens. initUpdateEngine must run before the
 * update calls do more than log or return false.
 */
package com.leo.analytics;

import android.content.Context;

import com.leo.analytics.config.DomainPicker;
import com.leo.analytics.update.IUIHelper;
import com.leo.analytics.update.UpdateManager;
import com.leo.analytics.util.LogUtil;

public class LeoAgent {
	/**
	 * The single tracker shared by all the static methods. It stays null until init runs.
	 */
	private static LeoTracker mTracker = null;
	/**
	 * Read back through getDebugLevel. It starts at 2 and is kept apart from the tracker.
	 */
	private static int mDebugLevel = 2;
	
	/**
	 * 初始化统计SDK.
	 * 
	 * @param context
	 * @param market
	 * @param app
	 */
	public static void init(Context context, String market, String app) {
		// A second init is ignored with an error, so the market and app from the first call stay
		// in effect.
		if (mTracker != null){
			LogUtil.error("LeoAgent", "LeoTracker already initiated!");
			return;
		}
		mTracker = LeoTracker.getInstance(context, market, app);
	}
	
	/**
	 * 以下方法在调用前必须调用init()方法初始化SDK.<br />
	 * 目前支持：
	 * <br />
	 * 1. 自定义事件.
	 * 2. 检查更新.
	 * 3. 获得SDK目前匹配的最佳服务器域名.
	 */

	public static void onResume() {
		if (mTracker == null) {
			LogUtil.error("LeoAgent", "mTracker is null, did you call init()?");
			return;
		}
		mTracker.onResume();
	}

	public static void onPause() {
		if (mTracker == null) {
			LogUtil.error("LeoAgent", "mTracker is null, did you call init()?");
			return;
		}
		mTracker.onPause();
	}

	/**
	 * 添加一个事件记录，记录该事件的标识和一个字符串标签(label)。
	 * 
	 * @param eventcode
	 * @param label
	 */
	public static void addEvent(String eventcode, String label) {
		if (mTracker == null) {
			LogUtil.error("LeoAgent", "mTracker is null, did you call init()?");
			return;
		}
		mTracker.reportEvent(eventcode, label);
	}

	/**
	 * 检查是否需要强制更新。
	 * 
	 * @return 未初始化时返回false，否则返回UpdateManager的检查结果。
	 */
	public static boolean checkForceUpdate() {
		if (mTracker == null) {
			LogUtil.error("LeoAgent", "mTracker is null, did you call init()?");
			return false;
		}
		// This still returns false after init if the update engine was never set up, because
		// LeoTracker checks its UpdateManager for null.
		return mTracker.checkForceUpdate();
	}

	/**
	 * 检查更新。
	 */
	public static void checkUpdate() {
		if (mTracker == null) {
			LogUtil.error("LeoAgent", "mTracker is null, did you call init()?");
			return;
		}
		// If initUpdateEngine has not run, the tracker logs and swallows the failure, so this call
		// returns quietly.
		mTracker.checkUpdate();
	}
	
	/**
	 * 判断是否有可用更新。
	 * 
	 * @return 未初始化时返回false，否则返回UpdateManager的判断结果。
	 */
	public static boolean isUpdateAvailable() {
        if (mTracker == null) {
            LogUtil.error("LeoAgent", "mTracker is null, did you call init()?");
            return false;
        }
		return mTracker.isUpdateAvailable();
	}

	/**
	 * Picks a server domain from fixedDomains within timeout and reports it through the adapter.
	 * mTracker is handed to DomainPicker as it is, even when init has not run.
	 */
	public static void requireDomain(final String[] fixedDomains, final CheckDomainCallback callback, int timeout){
		new DomainPicker(mTracker).startDetection(fixedDomains, new DomainCheckCallbackAdapter(callback), timeout);
	}	
	
	/**
	 * 获取SDK目前匹配的最佳域名，未初始化时返回默认域名。
	 * 
	 * @return 目前匹配的最佳域名
	 */
	public static String getBestServerDomain() {
		if (mTracker == null) {
			LogUtil.error("LeoAgent", "mTracker is null, did you call init()?");
			return "api1.analytics.example";
		}
		return mTracker.getBestServerDomain();
	}

	/**
	 * 初始化UpdateManager并绑定UI。
	 * 
	 * @param helper 实现IUIHelper接口的对象。
	 * @param autoCheck 是否定期检查更新。true：定期检查更新，false：不主动检查更新。
	 * @param useUpdate 当前未使用。
	 * @see IUIHelper
	 */
	public static void initUpdateEngine(IUIHelper helper, boolean autoCheck, boolean useUpdate) {
		if (mTracker == null){
			LogUtil.error("LeoAgent", "mTracker is null, did you call init()?");
			return;
		}
			
		mTracker.initUpdateEngine(helper, autoCheck, useUpdate);
	}
	
	public static UpdateManager getUpdateManager() {
		if (mTracker == null){
			LogUtil.error("LeoAgent", "mTracker is null, did you call init()?");
			// Null comes back only when init has not run. If init ran but initUpdateEngine did
			// not, LeoTracker throws instead.
			return null;
		}
		
		return mTracker.getUpdateManager();
	}

	/**
     * 设置Log输出级别。
     * 
     * @param debugLevel 日志级别
     */
	public static void setDebugLevel(int debugLevel) {
        // Only stored here; in this class, getDebugLevel is the only thing that reads it.
        mDebugLevel = debugLevel;
    }

    /**
     * 获取Log输出级别。
     * 
     * @return debugLevel
     */
	public static int getDebugLevel() {
        return mDebugLevel;
    }

    /**
     * 获取 LeoTracker 编码后的设备信息
     * @return LeoTracker 编码后的设备信息
     */
	public static String getEncodedDeviceInfo() {
        if (mTracker == null) {
            LogUtil.error("LeoAgent", "mTracker is null, did you call init()?");
            return "";
        }
        // The value is the record line built by the tracker's EventGenerator.
        return mTracker.getEncodedDeviceInfo();
    }
    
    /**
     * 获取 LeoAgent 的SDK版本号
     * @return LeoAgent 的SDK版本号
     */
	public static String getSDKVersion() {
        return "2.0";
	}

	public static void test(){
        // Sends the tracker's test event, which carries the device-info payload.
        mTracker.sendTestEvent();
    }
}
