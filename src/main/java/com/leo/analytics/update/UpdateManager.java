/*
 * Runs the app's self-update flow as a singleton state machine. It asks a server whether a newer
 * version exists, then either prompts, reminds later or stays quiet, downloads the APK with resume
 * support and hands it to the system installer. User actions and download callbacks become
 * numbered messages through sendMessage, which the state objects registered in the constructor and
 * UpdateHandler react to. Fields such as currentUpdate, apkFilePath, fromUser and isDownloading
 * carry context between those steps, and UpdatePreferences plus the default SharedPreferences hold
 * what must survive restarts. Two repeating alarms, a periodic check and a remind tip, broadcast
 * actions that resistReceiver registers alarmReceiver for; start() runs only through
 * startStateMachine.
 */
package com.leo.analytics.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.request.State;
import com.leo.analytics.request.UpdateInfo;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.FileUtil;
import com.leo.analytics.util.LogUtil;
import com.leo.analytics.util.NetworkConstants;
import com.leo.analytics.update.core.DownloadController;
import com.leo.analytics.update.core.UpdatePreferences;
import com.leo.analytics.update.core.state.BaseUpdateManager;
import com.leo.analytics.update.core.state.UpdateState;
import com.leo.analytics.update.core.state.UpdateStateBase;

/**
 * Single shared instance per process. Release types from the server are compared with the
 * constants below, and FORCE_UPDATE (3) is what checkForceUpdate looks for in storage.
 */
public class UpdateManager extends BaseUpdateManager {
    public static final int    RESULT_CHECK_FAILED      = -1;
    public static final int    RESULT_NO_UPDATE         = 0;
    public static final int    RESULT_NEED_UPDATE       = 1;
    public static final int    BACKGROUND_UPDATE        = 4;
    public static final int    NORMAL_UPDATE            = 1;
    public static final int    FORCE_UPDATE             = 3;
    public static final int    NO_UPDATE                = 0;
    public static final String ISFIRSTTIME_SEND_BROCAST = "fir_time_send_brocast";
    public static final int    SUGGEST_UPDATE           = 2;
   /**
    * Keys in the default SharedPreferences: the remind config saved by saveRemindConfig, and the
    * counter and timestamp that recordRemind writes and handleRemindReceive reads.
    */
   public static final String KEY_LAST_SHOW_REMIND_TIME = "last_show_remind_time";
  public static final String KEY_CURRENT_REMIND_TIMES = "remind_count";
   public static final String KEY_REMIND_TIMES_CONFIG = "remind_times";
 public static final String KEY_FREQUENCY_CONFIG = "remind_frequency";
    public static final int    RECONNECT_TIME           = 600000;
      
    public static final String RECEIVE_ACTION = "com.leo.analytics.update.remind";
 
     /**
      * Created once by getInstance and never replaced.
      */
     private static UpdateManager instance           = null;
   // 判断是否一天之内获取到两条更新信息
    public static boolean isOneDayGetTwoNew = false;
    /**
     * Broadcast action of the periodic check alarm, built from the package name on first use, for
     * example "<package>check_update_alarm".
     */
    public  static String CHECK_UPDATE_ALARM = "";
    static String remindTipAction = "";
    // update params
    UpdateInfo                currentUpdate            = null;
    private String             featureText              = "";
    
    /**
     * Hidden folder under external storage; apkFilePrefix appends the app id and "_", and doUpdate
     * appends the version name and ".apk".
     */
    private String             apkDir                   = Environment
                                                                .getExternalStorageDirectory()
                                                                .getPath() + File.separator + ".leosdk" + File.separator+ "update" + File.separator;
    private String             apkFilePrefix            = "";
    String                apkFilePath              = "";
    
    // working objects
    IUIHelper                  uiHelper                 = null;
    private DownloadController downloader               = null;
    private LeoTracker           sdkConfig                = null;
   
    boolean                    autoCheck                = true;
    boolean                    fromUser                 = false;
    private boolean            cancelRequested          = false;
    boolean                    updateChecked            = false;
    private boolean            isUpdating               = false;
    private boolean            forceUpdateFound         = false;
    private boolean            hasGooglePlay            = false;
 
    int sendCount = 0;
    
    private boolean                engineStarted            = false;
    private AlarmManager           checkAlarmManager;
    private AlarmManager           remindAlarmManager;
    /**
     * Receives connectivity changes and both alarm actions once resistReceiver has registered it.
     */
    private BroadcastReceiver      alarmReceiver            = new NetworkReceiver(this);
    ConnectivityManager            connectivityManager;
    long                           lastMainPushTime         = 0;
    private String                 testUrl                  = null;
    private String                 testDomain               = null;
    Context    context;
    UpdatePreferences storage;
    /**
     * 3600 * 4 * 1000 = 14,400,000 ms, both the check-loop interval and the repeat period of the
     * check alarm.
     */
    public static final int      CONNECTTIME       = 3600 * 4 * 1000;  // 4 hours
    public boolean  isBootUp = true;
    private int pendingState = 0;
    public boolean  isDownloading = false;

    /**
     * states
     */
    private UpdateState        idleState                = new DefaultState( this);
    /**
     * Each field's name differs from the class it holds; transitions in this class go by field, so
     * checkState is a ProbingState and downloadStartState a NeedUpdateState.
     */
    UpdateState            checkState               = new ProbingState( this);
    UpdateState            promptState              = new CheckingState( this);
    private UpdateState        downloadStartState       = new NeedUpdateState( this);
    UpdateState            installState             = new DownloadingState( this);
    UpdateState            remindState              = new IdleState( this);
    
    /**
     * handlers
     */
    Handler  handler = new UpdateHandler( this);
    /**
     * Holds the thread of the latest check request; doCheck interrupts and replaces it, so no more
     * than one is referenced at a time.
     */
    Thread   checkThread = null;
    int      checkIntervalMs = 0;

	/**
	 * Private so that getInstance is the only way in. storage must exist before downloader, which
	 * is given it, and every state is added under idleState before the initial state is chosen.
	 */
	private UpdateManager( LeoTracker config) {
		super( TAG);
		this.sdkConfig = config;
		this.context = sdkConfig.getContext();
		
	
		apkFilePrefix = apkDir + sdkConfig.getApp() + "_";

		storage = new UpdatePreferences(context);
		downloader   = new DownloadController( this, storage);
		addState( idleState, null);
		addState( checkState, idleState);
		addState( promptState, idleState);
		addState( downloadStartState, idleState);
		addState( installState, idleState);
		addState( remindState, idleState);
    
		// The machine starts in checkState once start() is called.
		setInitialState( checkState);
	}

    void notifyState( int state) {
	    // Type 0 is passed because these states carry no release type.
	    reportState( state, 0);
    }

	static final String TAG = UpdateManager.class.getSimpleName();

	/**
	 * Public interface to get UpdateManager instance i.e. in Activity classes
	 * 
	 * @return UpdateManager
	 */
	public static synchronized UpdateManager getInstance(
			 LeoTracker config) {
		// The config is used only on the first call; later calls return the existing instance and
		// ignore their argument.
		if (instance == null) {
			instance = new UpdateManager( config);
		}
		return instance;
	}

   /**
    * Cancels Downloader from UI
    */
   final void cancelDownload() {
       downloader.cancel();
   }

    
    // check the response of check update request
    final void handleCheckResponse( String msg) {
    	// Expects JSON with an int "code" and a "data" object. A missing code reads as -1, and any
    	// non-zero code or null data sends message 7, the same one onUpdate sends for
    	// RESULT_CHECK_FAILED. Release type 0 means no update; any other type is treated as an
    	// update.
    	LogUtil.debug(TAG, "check-update-response=" + msg);
    	try {
    		
			JSONObject jo = new JSONObject(msg);
			int code = FileUtil.getIntOrDefault(jo, "code", -1);

			if (code != 0 || jo.isNull("data")) {
				if (code == -1) {
					LogUtil.error(TAG, "JSON have null code, please check: " + msg);
				} else {
					LogUtil.error(TAG, "server refuse: " + jo.getString("msg"));
				}
				sendMessage(7);
			} else {
				UpdateInfo result = new UpdateInfo(jo.getJSONObject("data"));
			    saveRemindConfig(result);
				if (result.getReleaseType() == 0) {
					onUpdate(RESULT_NO_UPDATE, result);
				} else {
					LogUtil.debug(TAG, "release type not 0" );
					
					// The record date is stored once and kept on later checks.
					if (storage.getRecordDate() == 0) {
						storage.setRecordDate(FileUtil.getCurrentDate());
					}

					// Example: installed 1203, stored but not installed 1205, server 1210.
					// localBetter and serverBetter are both true, so isOneDayGetTwoNew is set and
					// onUpdate prompts at once instead of going through the remind alarm.
					int curVer = sdkConfig.getAppVersionCode();
					int localNotInstalledNewVer = storage.getLatestVersionCode();
					int serverAvailableVer = result.getVersionCode();
					boolean localBetter = isNewerVersion(curVer, localNotInstalledNewVer);
					boolean serverBetter = isNewerVersion(localNotInstalledNewVer,serverAvailableVer);
					if (localBetter)
						if (serverBetter) 
							isOneDayGetTwoNew = true;
					onUpdate(RESULT_NEED_UPDATE, result);				
				}
			}
		} catch (JSONException e) {
			LogUtil.error(TAG, "onReqSuccessed got JSONException");
			sendMessage(7);
			return;
		} catch (Exception e2) {
		    // Exceptions other than JSONException are only logged, and no message follows.
		    LogUtil.error(TAG, "Exception=" + e2.toString());
		}
    }

    /**
     * Stores the server's remind frequency and count. Earlier reminder records and the remind
     * alarm are dropped only when a previous config existed (not both zero) and either value
     * changed, so the very first config never clears anything.
     */
    private void saveRemindConfig(UpdateInfo update) {
        LogUtil.debug(TAG, "come to saveRemindConfig");

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        //原有的config配置
        int frequencyConfig = sharedPreferences.getInt(KEY_FREQUENCY_CONFIG, 0); // 频次
        int remindTimesConfig = sharedPreferences.getInt(KEY_REMIND_TIMES_CONFIG, 0); // 次数
        LogUtil.debug(TAG, "frequencyConfig : " + frequencyConfig);
        LogUtil.debug(TAG, "remindTimesConfig : " + remindTimesConfig);
        // 当值改变后,清除之前的记录
        if (!(frequencyConfig == 0 && remindTimesConfig == 0)) {
            // Example: stored 6 hours and 3 times, server sends 12 and 3, so the frequency differs
            // and the counter and alarm are reset.
            if (update.remindFrequency != frequencyConfig || update.remindTimes != remindTimesConfig) {
                LogUtil.debug(TAG, "之前存过值 , 接受到新频次，清空之前的记录");
                storage.clearRemindRecord();
                cancelRemindAlarm();
            }
        }
        sharedPreferences.edit().putInt(KEY_FREQUENCY_CONFIG, update.remindFrequency).apply(); // 频次
        sharedPreferences.edit().putInt(KEY_REMIND_TIMES_CONFIG, update.remindTimes).apply(); // 次数
    }

    /**
     * isDownloading is set before anything else, so a user-started checkUpdate can cancel even a
     * download still being prepared. A market link is tried only for UI-started downloads when the
     * package com.android.vending is installed; otherwise the first plain link is fetched with
     * resume.
     */
    void doDownload(boolean fromUi) {
        isDownloading = true;
        LogUtil.debug(TAG, "来到doDownload！准备开始下载！");
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.equals("com.android.vending")) {
                hasGooglePlay = true;
            }
        }
        List<String[]> links = currentUpdate.getDownloadLinks();
        String marketUrl = null;
        boolean hasMarketLink = false;
        // Only the first "market_new" link is used.
        for (String[] link : links) {
            if (link[0].equalsIgnoreCase("market_new")) {
                marketUrl = link[1];
                hasMarketLink = true;
                break;
            }
        }
        // market link is "<uri>;;<market package>"
        if (fromUi && hasMarketLink && marketUrl.contains(";;") && hasGooglePlay) {
            // The window counts from the first jump: once 43,200,000 ms (12 hours) have passed
            // since then, the market is skipped and the APK is fetched directly.
            long firstJumpTime = storage.getJumpGooglePlayTimestamp();
            if (firstJumpTime != 0 && System.currentTimeMillis() - firstJumpTime > 12 * 60 * 60 * 1000L) {
                LogUtil.debug(TAG, "Faile to do google play update more than 12 hours, try SDK direct download");
            } else {
                String[] parts = marketUrl.split(";;");
                // Both halves must be non-empty. For "uri;;" String.split drops the trailing empty
                // string, the length is 1, and the code falls through to direct download.
                if (parts.length == 2 && parts[0].length() > 0 && parts[1].length() > 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parts[0]));
                        intent.setPackage(parts[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LogUtil.debug(TAG, "get a market URL ,ready to jump");
                        // Saved only on the first jump, so later jumps don't move the 12-hour
                        // window.
                        if (storage.getJumpGooglePlayTimestamp() == 0) {
                            storage.saveJumpGooglePlayTimestamp(System.currentTimeMillis());
                        }
                        context.startActivity(intent);
                        LogUtil.debug(TAG, "jump to market done");
                        sendMessage(14);
                        return;
                    } catch (ActivityNotFoundException e) {
                        LogUtil.error(TAG, "market[" + parts[1] + "] not found, download from our server");
                    }
                }
            }
        }
        String downloadUrl = "";
        // Takes the first link that is neither "market" nor "market_new"; if none exists
        // downloadUrl stays "".
        for (String[] link : links) {
            if (!link[0].equalsIgnoreCase("market_new") && !link[0].equalsIgnoreCase("market")) {
                downloadUrl = link[1];
                break;
            }
        }
        int totalSize = currentUpdate.getSize();
        // A size of 0 or less sends 13, the same message onDownloadFailed sends.
        if (totalSize <= 0) {
            LogUtil.debug(TAG, "下载包大小<=0，下载失败！！");
            sendMessage(13);
        } else {
            if (uiHelper != null) {
                uiHelper.onUpdateChannel(1);
            }
            // If the stored resume position already reaches the full size, the file is checked
            // with checkApkIsGood: a readable APK of this app sends 12 without downloading;
            // anything else is deleted and the download restarts at 0.
            int completeSize = storage.getResumePosition(apkFilePath, totalSize);
            if (completeSize >= totalSize) {
                String versionName = checkApkIsGood(apkFilePath);
                if (versionName != null && !versionName.isEmpty()) {
                    LogUtil.debug(TAG, "send MSG_DOWNLOAD_DONE in  doDownload");
                    LogUtil.debug(TAG, "已经下载好包了！！");
                    sendMessage(12);
                    return;
                }
                LogUtil.debug(TAG, "mFileAbsName + " + apkFilePath
                        + "----下载的apk包不能用，无法获取versionName，删除apk");
                storage.deleteFile(apkFilePath);
                storage.saveLastDownloadSize(0);
                completeSize = 0;
            }
            // This branch calls uiHelper directly, so bindUI must have run before a UI-started
            // download.
            if (fromUi) {
                reportState(2, getReleaseType());
                uiHelper.onProgress(completeSize, totalSize);
            }
            storage.saveLastDownloadSize(completeSize);
            // Any non-zero return from startDownload counts as failure; isDownloading is cleared
            // only on 0.
            if (downloader.startDownload(downloadUrl, apkFilePath, totalSize, completeSize) != 0) {
                LogUtil.debug(TAG, "下载不成功，下载失败！！");
                sendMessage(13);
            } else {
                isDownloading = false;
            }
        }
    }
   
    /**
     * Works from currentUpdate, reloading it from storage when absent. With nothing stored it
     * notifies state 5 to a user and returns to checkState. A stored update that is no longer
     * newer than the installed version is cancelled unless the user asked. It then fixes
     * apkFilePath and moves to downloadStartState.
     */
    final void doUpdate() {
        if (currentUpdate == null) {
            currentUpdate = storage.loadUpdateInfo();
            if (currentUpdate == null) {
                LogUtil.error(TAG,"doUpdate with null mCurrentUpdate, something wired happened!");
                if (fromUser) {
                    notifyState( 5);
                }
                transitionTo( (UpdateStateBase) checkState);
                return;
            } else {
                int curVer = sdkConfig.getAppVersionCode();
                if (!isNewerVersion(curVer, currentUpdate.getVersionCode()) && !isFromUser()) {
                    onCancelUpdate();
                    return;
                }
            }
        }
        // Example: prefix ".../update/app_" and version "2.1" give ".../update/app_2.1.apk".
        apkFilePath = apkFilePrefix
                + currentUpdate.getVersionName()
                + ".apk";
        isUpdating = true;
        LogUtil.debug(TAG, "mFileAbsName Path : " + apkFilePrefix + currentUpdate.getVersionName()+ ".apk");
        LogUtil.debug(TAG, "feature=" + featureText);
        reportState(4, getReleaseType());
        transitionTo( (UpdateStateBase) downloadStartState); // 跳转至下载
    }

    /**
     * Starts the system package installer on apkFilePath in a new task, because the context may
     * not be an Activity.
     */
    final void installApk() {
        LogUtil.debug(TAG, "download done, installing ....");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri apkUri = Uri.parse("file://" + apkFilePath);
        // from Android 7 a file:// URI may not leave the app: the installer is given a content URI
        if (Build.VERSION.SDK_INT >= 24) {
            // FileProvider needs a provider declared with this authority, package name plus
            // ".leosdk.files", that covers the update folder.
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".leosdk.files", new File(apkFilePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Gives the helper a back-reference so its UI can call the public on* methods.
     */
    public void bindUI( IUIHelper helper) {
        uiHelper = helper;
        uiHelper.setManager( this);
    }

    final void reportProgress( int complete, int total) {
        if (uiHelper != null) {
            uiHelper.onProgress( complete, total);
        }
    }

    /**
     * Without a bound helper state changes are only logged.
     */
    final void reportState( int state, int type) {
        if (uiHelper != null) {
            uiHelper.onNewState( state, type);
        } else {
            LogUtil.error( TAG, "null UI helper!");
        }
    }
    
    /**
     * Splits a version code into major (code / 100) and minor (code % 100). Example: 1203 against
     * 1210 is major 12 in both, minor 3 < 10, so newer; 1299 against 1300 is newer by major 12 <
     * 13; equal codes are not newer.
     */
    private boolean isNewerVersion( int localver, int serverver) {
    	int localMajor , localMinor, serverMajor, serverMinor;
    	
    	localMinor = localver % 100;
    	localMajor = localver / 100;
    	serverMinor = serverver % 100;
    	serverMajor = serverver / 100;
    	
    	if (localMajor < serverMajor) {
    		return true;
    	} else if (localMajor > serverMajor) {
    		return false;
    	} else if (localMinor < serverMinor) {
    		return true;
    	} else {return false;}
    }
    
    /**
     * Rebuilds the PendingIntent with the same action and request code 0 used in
     * resetUpdateUiAlarm so that cancel matches it. Clearing remindAlarmManager lets onUpdate
     * create the remind alarm again.
     */
    private void cancelRemindAlarm() {
        if (remindAlarmManager != null) {
            if (remindTipAction.isEmpty()) {
                remindTipAction = sdkConfig.getContext().getPackageName() + "action_show_remind_tip";
            }
             Intent intent = new Intent(remindTipAction);
             PendingIntent pi = PendingIntent.getBroadcast(sdkConfig.getContext(),0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
             remindAlarmManager.cancel(pi);
             remindAlarmManager = null;
        }
    }
    
/**
 * Runs only with an active connection; it resets sendCount, sets the interval to CONNECTTIME and
 * hands message 1 to the handler.
 */
final void startCheckLoop( ) {
    sendCount = 0;
    if( CommonUtil.hasActiveConnection( context)){
        LogUtil.debug(TAG,"mPushToMain on update Alarm");
        lastMainPushTime = System.currentTimeMillis();

        checkIntervalMs = CONNECTTIME;
        handler.sendEmptyMessage( 1);
    }

}

   /**
    * Called on each remind alarm and once when the alarm is created. The literal keys equal
    * KEY_REMIND_TIMES_CONFIG and KEY_CURRENT_REMIND_TIMES. Example: times 3 and count 3 stop
    * reminding with message 5 and cancel the alarm; a config of 0 never stops. Below the limit it
    * prompts with 2 when online and sends 5 when offline.
    */
   final void handleRemindReceive() {

       SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
       int remindTimesConfig = shp.getInt("remind_times", 0); // 总共多少次
       int curRemindTimes = shp.getInt("remind_count", 0); // 当前次数
       LogUtil.debug(TAG, "[onReceive]  curRemindTimes=" + curRemindTimes);
      LogUtil.debug(TAG, "[onReceive]  remindTimesConfig=" + remindTimesConfig);
       if (curRemindTimes >= remindTimesConfig
               && remindTimesConfig != 0) {

               sendMessage( 5);
               cancelRemindAlarm();
           

       } else {
           if (CommonUtil.hasActiveConnection(context)) {
               fromUser = false;
               sendMessage( 2);

           } else {
               sendMessage( 5);
           }

       }

   }
   /**
    * Returns the archive's versionName only when it parses as a package of this app; any other
    * file, or any exception, gives null, which doDownload treats as unusable.
    */
   public String checkApkIsGood( String path) {
       PackageInfo info = null;
       String versionName = null;
       try {

           PackageManager pm = context.getPackageManager();
           info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
           
           LogUtil.debug(TAG, "mFileAbsName2 : " + path);
           // Only a package of this app counts; the system installer then also requires this app's signature.
           if (info != null && context.getPackageName().equals(info.packageName)) {
               ApplicationInfo appInfo = info.applicationInfo;
               versionName = info.versionName;
               LogUtil.debug(TAG, " version:" + versionName);

           } else {
               // if apk is not available
               LogUtil.debug(TAG, "apk is not available");
           }

         
       } catch (Exception e) {
         versionName = null;  
            

       }
       return versionName;
   }
    /**
     * Sends message 2 and returns true only when the stored latest version is newer than the
     * installed one, the stored type is FORCE_UPDATE (3) and stored update info can be loaded.
     */
    public boolean checkForceUpdate() {

        // if immediate update
        LogUtil.debug(TAG, "UpdateType=" + storage.getLatestUpdateType());
        currentUpdate = storage.loadUpdateInfo();
        if (isUpdateAvailable()&& storage.getLatestUpdateType() == 3
                && currentUpdate != null) {
            featureText = storage.getLastContentText();
            forceUpdateFound = true;
            LogUtil.debug(TAG,"sendMessage(MSG_CHECK_NEED_UPDATE)");
            sendMessage(2);
            return true;
        }

        return false;
    }

    /**
     * Same as checkUpdate(fromUser, false).
     */
    public void checkUpdate(boolean fromUser) {
        checkUpdate(fromUser, false);
    }

    public void checkUpdate(boolean fromUser, boolean fromWifi) {
        // autoCheck only blocks automatic checks before startEngine(true); user checks always
        // pass, and they cancel a running download first.
        if (!fromUser && !engineStarted) {
            LogUtil.debug(TAG, "autocheck=" + autoCheck);
            if (!autoCheck) {
                return;
            }
        }

     

        if (fromUser) {
            LogUtil.debug(TAG, "fromUser");
            if (isDownloading) {
                LogUtil.debug(TAG, "isDownloading , CancelUpdate");
                cancelDownload();
                isDownloading = false;
            }
        }
        
        this.fromUser = fromUser;
        // fromUser and fromWifi go as arg1 and arg2 of message 1, as 1 or 0.
        sendMessage(
                obtainMessage( 1, fromUser ? 1 : 0, fromWifi ? 1 : 0));
    }

    /**
     * Starts the check loop and resets the check alarm so its first fire is one interval (4 hours)
     * later rather than now.
     */
    public void checkUpdate4Hours() {
        LogUtil.debug(TAG, "checkUPdate4Hours");
        startCheckLoop();
        resetCheckUpdate(true);
    }

    /**
     * @param fromUser
     * @param fromWifi
     */
    public void doCheck(boolean fromUser, boolean fromWifi) {
        LogUtil.debug(TAG, "fromUser=" + fromUser);
        cancelRequested = false;
        this.fromUser = fromUser;
        
        
        LogUtil.debug(TAG,"checkUpdate with fromUser = " + fromUser);
        if (fromUser) {
            try {

                notifyState( 0);
                if ( !sdkConfig.getSdkConfiguration().isConnected()) {
                	sendMessage( 6);
                    return;
                }
            } catch (NullPointerException e) {
                LogUtil.error( TAG, "NullPointerException when doCheck!");
                sendMessage( 7);
                return;
            }
        }
        
       

       
        try {
            String realDomain = NetworkConstants.serverHost(sdkConfig.getSdkConfiguration().getBestDomain());
            if (testDomain != null) {
                realDomain = testDomain;
            }
            String appId = sdkConfig.getApp();
            int curVer = sdkConfig.getAppVersionCode();
            String countyCode = CommonUtil.getSimCountry(context);
            String channel = sdkConfig.getMarket();

            String vcUrl = String.format(Locale.ENGLISH, "%s://%s/%s/upgrade/%d/%s/%s.html", NetworkConstants.serverScheme(), realDomain,appId, curVer, countyCode, channel);

            if (testUrl != null) {
                vcUrl = testUrl;
            }
            LogUtil.debug(TAG, "check update with url = " + vcUrl);
            State req = new State(vcUrl, "useless");
            if (this.checkThread != null) {
                this.checkThread.interrupt();
                this.checkThread = null;
            }
            this.checkThread = new Thread(new RequestTask(this, req));
            this.checkThread.start();
        } catch (NullPointerException e) {
            LogUtil.error(TAG, "NullPointerException when sending check update request!");
            sendMessage(7);
            return;
        }
    }

    public String getAppId() {
        return sdkConfig.getApp();
    }

    /**
     * Bytes written so far, as tracked by the downloader.
     */
    public int getCurrentCompleteSzie() {
        return downloader.getCompletedSize();
    }

    /**
     * Parses featureText as HTML for display; getFeatureString returns the raw text.
     */
    public Spanned getFeature() {
        return Html.fromHtml( featureText );
    }

    public String getFeatureString() {
        return featureText;
    }

    /**
     * Reloads currentUpdate from storage when needed. With nothing stored it returns NO_UPDATE,
     * and BACKGROUND_UPDATE (4) is reported as NORMAL_UPDATE (1), so UI code only sees 0 to 3.
     */
    public int getReleaseType() {
        if (currentUpdate == null) {
            currentUpdate = storage.loadUpdateInfo();
         
           
        }
        if (currentUpdate == null)
 
        {
        	  return NO_UPDATE;
            
        }
        else if (currentUpdate.getReleaseType() == BACKGROUND_UPDATE) {
            return NORMAL_UPDATE;
        }
        return currentUpdate.getReleaseType();
    }

    /**
     * getSize, getTotalSize and getVersion read currentUpdate directly and need it to be set.
     */
    public int getSize() {
        return currentUpdate.getSize();
    }

    public int getTotalSize() {
        return currentUpdate.getSize();
    }

    public String getVersion() {
        return currentUpdate.getVersionName();
    }

    public boolean isFromUser() {
        return fromUser;
    }

    /**
     * Compares the installed version code with the latest one kept in storage, not with the last
     * server reply.
     */
    public boolean isUpdateAvailable() {

        int curVer = sdkConfig.getAppVersionCode();
        int newVer = storage.getLatestVersionCode();
        LogUtil.debug(TAG, "currentVersionCode =" + curVer + "; availableVersionCode=" + newVer);
        boolean flag = isNewerVersion(curVer, newVer);
        if (flag) {
            LogUtil.debug(TAG, "isUpdateAvailable==true");
        }
        return flag;
    }

	/**
	 * This and the callbacks below only post a message code; the states that receive it decide
	 * what happens.
	 */
	public void onCancelCheck() {
		sendMessage(15);
	}

	public void onCancelDownload() {
		sendMessage(9);
	}

	public void onCancelDownloadDone() {
		sendMessage(11);
	}

	public void onCancelUpdate() {
		sendMessage(4);
	}

	public void onConfirmDownload() {
		sendMessage(3);
	}

	public void onDownloadDone(int code, int releaseType) {
		// The result code and release type travel as arg1 and arg2 of message 12.
		sendMessage(obtainMessage(12, code, releaseType));
	}

	public void onDownloadFailed() {
		sendMessage(13);
	}

	/*包内回调 */
	public void onInternalRetryDownload(final int curRetryTimes,
			final int currentProgress, final String url,
			final int releaseType) {
		// Restarts the download from currentProgress without a header request; curRetryTimes is
		// only logged.
		LogUtil.debug(TAG, "[onInternalRetryDownload] retryCount = " + curRetryTimes);
		final int totalSize = currentUpdate.getSize();
		boolean needHead = false;
		downloader.startDownload(url, apkFilePath, totalSize,
				currentProgress, needHead, releaseType);
	}

	public void onProgress(int comp, int all) {
		// Progress goes as arg1 (done) and arg2 (total) of message 8.
		sendMessage(obtainMessage(8, comp, all));
	}

	public void onRetryDownload() {
		this.sendMessage(10);
	}

	/**
	 * After a 100 ms pause a user who cancelled gets 15 and nothing is saved; otherwise the stored
	 * update info is cleared and the result code saved before the switch, so a no-update reply
	 * also drops old info.
	 */
	public void onUpdate(int code, UpdateInfo result) {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			LogUtil.error(TAG, "onUpdate sleep 1 second got exception");
		}
		if (fromUser && cancelRequested) {
			sendMessage(15);
			return;
		}
		storage.clearUpdateInfo();
		storage.saveLastCheckResult(code);
		if (result != null) {
			LogUtil.verbose(TAG, "update_msg=" + result.toString());

		}
		switch (code) {
		case RESULT_CHECK_FAILED:
			sendMessage(7);
			break;
		case RESULT_NO_UPDATE:
			sendMessage(5);
			break;
		case RESULT_NEED_UPDATE:
			// The server result becomes currentUpdate, but featureText comes from storage, which
			// updateIfNewer may have left holding a newer entry.
			storage.updateIfNewer(result);
			currentUpdate = result;
			featureText = storage.getLastContentText();
			LogUtil.debug(TAG, "original feature=" + featureText);
			// Automatic checks without the two-versions flag go through the remind path; user
			// checks and the flagged case prompt at once with 2 and clear the flag.
			if (!fromUser
					&& !isOneDayGetTwoNew) {// 从主动更新之后置false
				
				
				// 首次创建提醒的闹钟
				if (remindAlarmManager == null) {
				    // Only when no remind alarm exists yet: with both config values positive a
				    // repeating alarm is set and the first reminder is evaluated now; otherwise it
				    // prompts directly. An alarm already in place sends 5 and leaves reminding to
				    // it.
				    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				    int remindTimesConfig = sharedPreferences.getInt(KEY_REMIND_TIMES_CONFIG, 0); // 总共多少次
                    int RemindFrequencyConfig = sharedPreferences.getInt(KEY_FREQUENCY_CONFIG, 0); // 频次

                    if (RemindFrequencyConfig > 0 && remindTimesConfig > 0) {
                        // Example: a frequency of 6 hours gives 6 * 60 * 60 * 1000 = 21,600,000 ms
                        // between reminders.
                        resetUpdateUiAlarm(RemindFrequencyConfig * 60 * 60
                                * 1000);
                        // 此处把消息发出
                        handleRemindReceive();
                    } else {
                        sendMessage( 2);
                    }
				}else{
					sendMessage( 5);
				}
                
				
			} else {
				sendMessage( 2);	
				isOneDayGetTwoNew = false;		
			}
			

			break;
		default:
			break;
		}
	}

    /**
     * Stores the current time and adds one to the count that handleRemindReceive compares with the
     * configured number of reminders.
     */
    public void recordRemind() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(KEY_LAST_SHOW_REMIND_TIME, System.currentTimeMillis());// 记录此时时间

        int curRemindTimes = sharedPreferences.getInt(KEY_CURRENT_REMIND_TIMES, 0);
        LogUtil.debug(TAG, "recordRemind: remindCount = " + curRemindTimes);
        editor.putInt(KEY_CURRENT_REMIND_TIMES, curRemindTimes + 1); // 当前次数
        editor.apply();
    }

    /**
     * Same as resetCheckUpdate(false), which fires at once.
     */
    public void resetCheckUpdate() {
        resetCheckUpdate(false);
    }

    /**
     * Cancels any earlier check alarm with the same action and request code, so only one stays
     * scheduled. With cancel true the first fire is CONNECTTIME later; with false it fires now.
     * Both repeat every CONNECTTIME.
     */
    public void resetCheckUpdate(boolean cancel) {
    	
    	LogUtil.debug(TAG, "resetCheckUpdate");
        if (CHECK_UPDATE_ALARM.isEmpty()){
            CHECK_UPDATE_ALARM = sdkConfig.getContext().getPackageName() + "check_update_alarm";
        }
        
         Intent intent = new Intent(CHECK_UPDATE_ALARM);
         PendingIntent pi = PendingIntent.getBroadcast(sdkConfig.getContext(),0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

         checkAlarmManager = (AlarmManager) sdkConfig.getContext().getSystemService(Context.ALARM_SERVICE);
         checkAlarmManager.cancel(pi);
         if (cancel) {
        	 checkAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                     System.currentTimeMillis() + CONNECTTIME, CONNECTTIME, pi);
         } else {
        	 checkAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                     System.currentTimeMillis(), CONNECTTIME, pi);
         }
        
    }

    /**
     * Replaces any remind alarm and fires first after millis, then every millis; the stored
     * remindAlarmManager is what onUpdate tests and cancelRemindAlarm clears.
     */
    public void resetUpdateUiAlarm(long millis) {
    	LogUtil.debug(TAG, "resetUpdateUiAlarm");
        if (remindTipAction.isEmpty()) {
            remindTipAction = sdkConfig.getContext().getPackageName() + "action_show_remind_tip";
        }
        
         Intent intent = new Intent(remindTipAction);
         PendingIntent pi = PendingIntent.getBroadcast(sdkConfig.getContext(),0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

         remindAlarmManager = (AlarmManager) sdkConfig.getContext().getSystemService(Context.ALARM_SERVICE);
         remindAlarmManager.cancel(pi);
         remindAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                 System.currentTimeMillis() + millis, millis, pi);
    }

	/**
	 * Sets both alarm actions from the package name before registering, so the filter matches the
	 * intents the alarms send. Each call registers alarmReceiver again.
	 */
	public void resistReceiver() {
        CHECK_UPDATE_ALARM = sdkConfig.getContext().getPackageName() + "check_update_alarm";
        remindTipAction = sdkConfig.getContext().getPackageName() + "action_show_remind_tip";

        IntentFilter filter = new IntentFilter();
        filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(CHECK_UPDATE_ALARM);
        filter.addAction(remindTipAction);
 		context.registerReceiver( alarmReceiver, filter);
		
	}

    /**
     * 设置是否自动检测更新
     * @param autoCheck
     */
    public void setAutoCheck( boolean autoCheck) {
    	// Read only by checkUpdate for automatic checks made before startEngine(true).
    	this.autoCheck = autoCheck;
    }
    
    /**
     * Test method for setting check update domain
     */
    public void setTestDomain( String devel) {
        // Replaces only the host part of the check URL in doCheck.
        testDomain = devel;
    }

    /**
     * Test method for setting check update url
     */
    public void setTestURL( String turl) {
        // Replaces the whole check URL in doCheck.
        testUrl = turl;
    }
    
    /**
     * Unless a download is running, deletes the APK named after the installed version name, which
     * is no longer needed once that version runs, and then runs CheckUpdateTask after 3000 ms on a
     * Handler tied to the calling thread's Looper.
     */
    public void startEngine( boolean engineStarted ) {
    	LogUtil.debug( TAG, "startEngine" );
    	this.engineStarted = engineStarted;
    	if ( isDownloading ) {
    		LogUtil.debug( TAG, "isDownloading" );
    	}else {
    		storage.deleteFile( apkFilePrefix+sdkConfig.getAppVersionName()+".apk" );
    		
            new Handler().postDelayed(new CheckUpdateTask( this), 3000);

    	}
    	
    }
    
    /**
     * Starts the state machine in checkState.
     */
    public void startStateMachine() {
    	start();
    }
}
