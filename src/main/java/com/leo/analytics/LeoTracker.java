/*
 * Process-wide singleton that owns the SDK's components and routes the public calls to them. The
 * constructor builds a PreferenceHelper, SdkConfiguration, EventGenerator, DataCenter,
 * EventCollector and LaunchChecker, in that order, passing itself to each, and the getters hand
 * them back. Field names differ from the types they hold; for example, dataCenter holds the
 * EventGenerator. The UpdateManager is created later, and only by initUpdateEngine, so the update
 * methods check it for null. Events enter through reportEvent and sendTestEvent, which build a
 * payload with the EventGenerator and pass it to the EventCollector, tagged with the current epoch
 * day.
 */
package com.leo.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

import com.leo.analytics.config.DataCenter;
import com.leo.analytics.config.EventCollector;
import com.leo.analytics.config.EventGenerator;
import com.leo.analytics.config.LaunchChecker;
import com.leo.analytics.config.SdkConfiguration;
import com.leo.analytics.update.IUIHelper;
import com.leo.analytics.update.UpdateManager;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.FileUtil;
import com.leo.analytics.util.LogUtil;
import com.leo.analytics.util.PreferenceHelper;

public class LeoTracker{
    private PreferenceHelper preferenceHelper;
	/**
	 * Holds the EventGenerator, which builds event payloads and the encoded device record.
	 */
	private EventGenerator dataCenter;
	/**
	 * Holds the DataCenter, which writes the cache and period logs for startEvent and endEvent.
	 */
	private DataCenter eventCollector;
	/**
	 * Holds the EventCollector, which receives built events through addEvent and addEventByType.
	 */
	private EventCollector launchChecker;
	/**
	 * Holds the LaunchChecker driven by onResume and onPause.
	 */
	private LaunchChecker sessionTracker;
	private SdkConfiguration sdkConfiguration;
	/**
	 * Null until initUpdateEngine runs.
	 */
	private UpdateManager updateManager;
	private Context context;

    /**
     * Created on the first getInstance call and never reset.
     */
    private static LeoTracker instance;

    private LeoTracker(Context context, String market, String app) {
        // Storing the application context keeps the long-lived singleton from holding on to an
        // Activity.
        this.context = context.getApplicationContext();
        // market and app are declared below with empty defaults, but Java runs field initializers
        // before this body, so these assignments are kept.
        this.market = market;
        this.app = app;

        LogUtil.debug("INIT_TIME", "[PreferenceHelper]" + System.currentTimeMillis());
        preferenceHelper = PreferenceHelper.getInstance(this);

        LogUtil.debug("INIT_TIME", "[SDKConfiguration]" + System.currentTimeMillis());
        // Each component receives this while the later fields are still null, so a component that
        // reads tracker fields while being built sees only those assigned above it.
        sdkConfiguration = SdkConfiguration.getInstance(this);

        LogUtil.debug("INIT_TIME", "[EventGenerator]" + System.currentTimeMillis());
        // Unlike the other components, it also gets market, app and the context passed in, not the
        // application context stored above.
        dataCenter = EventGenerator.getInstance(this, context, market, app);

        LogUtil.debug("INIT_TIME", "[DataCenter]" + System.currentTimeMillis());
        eventCollector = DataCenter.getInstance(this);

        LogUtil.debug("INIT_TIME", "[EventCollector]" + System.currentTimeMillis());
        launchChecker = EventCollector.getInstance(this);

        LogUtil.debug("INIT_TIME", "[LaunchChecker]" + System.currentTimeMillis());
        sessionTracker = LaunchChecker.getInstance(this);

        LogUtil.debug("INIT_TIME", "[Tracker Done]" + System.currentTimeMillis());
        LogUtil.debug("LeoTracker", "Initiate LeoTracker done, ready to roll: market=" + market + "; app=" + app);
    }

	private String market = "";
	private String app = "";

    public static LeoTracker getInstance(Context context, String market, String app) {
        // Later calls return the first instance and ignore their arguments.
        if (instance == null) {
            instance = new LeoTracker(context, market, app);
        }
        return instance;
    }

    public String getEncodedDeviceInfo() {
        // The same string that LeoAgent.getEncodedDeviceInfo exposes.
        return dataCenter.toRecordLine();
    }
    
    /**
     * 初始化UpdateManager。
     * 
     * @param helper 实现IUIHelper接口的对象。
     * @param autoCheck 是否定期检查更新。true：定期检查更新，false：不主动检查更新。
     * @param useUpdate 当前未使用。
     * @see {@link IUIHelper}
     */
    public void initUpdateEngine(IUIHelper helper,  boolean autoCheck, boolean useUpdate){
        // Any exception is logged and swallowed. If it happens after getInstance, updateManager
        // stays assigned but is only partly set up.
        try {
            long cur = System.currentTimeMillis();
            // 初始化类
            updateManager = UpdateManager.getInstance(this);

            // 绑定UIHelper
            updateManager.bindUI(helper);

            // 是否需要后台定期检查更新
            updateManager.setAutoCheck(autoCheck);

            // 开启Manager
            updateManager.start();

            // 注册接收器
            updateManager.resistReceiver();
            updateManager.checkUpdate4Hours();
            LogUtil.debug("INIT_TIME", "UpdateManager time cost = " + (System.currentTimeMillis() - cur));
        } catch (Exception e) {
            LogUtil.error("LeoTracker", "exception in initUpdateEngine()");
            e.printStackTrace();
        }
    }

    public void startEvent(String eventName){
        // startEvent writes the DataCenter cache log and endEvent writes its period log; nothing
        // here checks that they are paired.
        eventCollector.writeCacheLog(eventName);
    }

    protected void reportEvent(String eventCode, String label){
        // The EventGenerator builds the payload from the code and label, and the event is filed
        // under the epoch day from FileUtil.
        launchChecker.addEvent(eventCode, 2  /* 自定义事件类型 */,
                dataCenter.buildCustomEvent(eventCode, label),
                FileUtil.getEpochDay());
    }

    public void endEvent(String eventName){
        eventCollector.writePeriodLog(eventName);
    }

    public boolean checkForceUpdate() {
        if (updateManager != null) {
            return updateManager.checkForceUpdate();
        }
        return false;
    }

    public boolean isUpdateAvailable() {
        if (updateManager != null) {
            return updateManager.isUpdateAvailable();
        }
        return false;
    }

    public String getBestServerDomain() {
        return sdkConfiguration.getBestDomain();
    }

    public String getAppVersionName() {
        String versionName = "";
        try {
            // If the package lookup fails, the empty string is returned.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("LeoTracker", "no app version found in AndroidManifest.xml, please check!");
        }
        return versionName;
    }

    public int getAppVersionCode() {
        int versionCode = 0;
        try {
            // If the package lookup fails, 0 is returned.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("LeoTracker", "no app version code found in AndroidManifest.xml, please check!");
        }
        return versionCode;
    }

    /**
     * This device's id, sent with the config check.
     */
    public String getMachineId() {
        return CommonUtil.getDeviceUuid(context);
    }

    public String getApp() {
        return app;
    }

    public String getMarket() {
        return market;
    }
    
    public void checkUpdate() {
        try {
            if (updateManager == null) {
                // This exception is caught just below, so a missing UpdateManager produces only a
                // log line.
                throw new RuntimeException("mUpdateManager is null, did you call initUpdateManager()?");
            }
            updateManager.checkUpdate(true);
        } catch (Exception e) {
            LogUtil.error("LeoTracker", "exception in checkUpdate()");
        }
    }

    public UpdateManager getUpdateManager(){
        // Unlike checkUpdate, this throw reaches the caller.
        if (updateManager == null) {
            throw new RuntimeException("mUpdateManager is null, did you call initUpdateManager()?");
        }
        return updateManager;
    }

    public EventGenerator getDataCenter() {
        return dataCenter;
    }

    public EventCollector getLaunchChecker() {
        return launchChecker;
    }

    public PreferenceHelper getPreferenceHelper() {
        return preferenceHelper;
    }

    public SdkConfiguration getSdkConfiguration() {
        return sdkConfiguration;
    }

    public Context getContext() {
        return context;
    }

    protected void onResume() {
        // LeoAgent.onResume reaches the LaunchChecker through this method.
        sessionTracker.checkLaunch();
    }

    protected void onPause() {
        // LeoAgent.onPause lands here and records the hide with the LaunchChecker.
        sessionTracker.recordHide();
    }

    protected void sendTestEvent() {
        // Type 0 with the device-info payload, filed under the current epoch day. Unlike
        // reportEvent, it goes through addEventByType and has no event code.
        launchChecker.addEventByType(0, dataCenter.buildDeviceInfoEvent(), FileUtil.getEpochDay());
    }
}
