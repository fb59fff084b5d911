/*
 * Singleton that holds the SDK's remote configuration (strategies, URLs, domain list, intervals,
 * weights and thresholds). The constructor loads the JSON saved in preferences, falls back to
 * built-in defaults, then may start a background fetch and a daily domain detection. A fetch runs
 * ConfigCheckTask on a new thread; its handler stamps the check time and calls
 * handleConfigResponse, which parses the "data" object and saves it back in the same key format.
 * Config fields are read and written under the class lock, while bestDomain uses the instance
 * lock.
 */
package com.leo.analytics.config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.request.HttpRequest;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.FileUtil;
import com.leo.analytics.util.LogUtil;
import com.leo.analytics.util.NetworkConstants;

public class SdkConfiguration {

    /**
     * Created once by getInstance and reused for the rest of the process.
     */
    private static SdkConfiguration instance;

    /**
     * Built in the constructor from scheme, host and app id; used as fallbacks by parseConfig and
     * setConfigToDefault.
     */
    private static String defaultReleaseUrl = "";
    private static String defaultLogUrl = "";

    /**
     * Seconds that must pass since the last successful check before checkConfig fetches again.
     */
    private int checkInterval;
    private int uploadInterval;

    private int primaryThreshold;
    private int secondaryThreshold;
    /**
     * Three values read from keys "es", "ls" and "cs", read through getStrategy by index.
     */
    private int[] strategies;

    private String releaseUrl;
    private String logUrl;

    private String weights;
    /**
     * Raw semicolon-separated list as received, kept so saveConfig can write it back unchanged.
     */
    private String domainListRaw;
    /**
     * Trimmed, non-empty entries of domainListRaw, searched by containsDomain.
     */
    private List domains;
    /**
     * Host used for the config URL; persisted by setBestDomain and restored from preferences on
     * construction.
     */
    private String bestDomain;

    /**
     * Package-visible so the response handler can reach the preference helper.
     */
    LeoTracker context;

    private SdkConfiguration(LeoTracker context) {
        long startTime = System.currentTimeMillis();
        this.context = context;
        // The default URLs must exist before parseConfig runs, since it uses them for missing "r"
        // and "l" keys.
        defaultReleaseUrl = String.format("%s://%s/%s/release", NetworkConstants.serverScheme(), NetworkConstants.serverHost("api.vendor.example"), this.context.getApp());
        defaultLogUrl = String.format("%s://%s/logupload/%s", NetworkConstants.serverScheme(), NetworkConstants.serverHost("collect.stats-vendor.example"), this.context.getApp());
        String configStr = this.context.getPreferenceHelper().getConfiguration();

        LogUtil.debug("SDKConfiguration", "configStr=======" + configStr);

        // A blank stored string or JSON that fails to parse both lead to defaults, which
        // setConfigToDefault also saves.
        if (!FileUtil.isNotBlank(configStr) || !parseConfig(configStr)) {
            setConfigToDefault();
            LogUtil.debug("SDKConfiguration", "setconfigToDefault");
        }

        // Read before checkConfig, because the check URL is built from the best domain.
        this.bestDomain = this.context.getPreferenceHelper().getChosenDomain();
        checkConfig();
        refreshDomainIfNewDay();
        LogUtil.verbose("INIT_TIME", "SDKConfiguration ms cost = " + (System.currentTimeMillis() - startTime));
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static SdkConfiguration getInstance(LeoTracker context) {
        if (instance == null) {
            instance = new SdkConfiguration(context);
        }
        return instance;
    }

    private void refreshDomainIfNewDay() {
        int lastCheckDay = context.getPreferenceHelper().getLastCheckDomainTime();

        LogUtil.debug("SDKConfiguration", "last check day = " + lastCheckDay + "; today = " + FileUtil.getEpochDay());

        // Detection runs when the stored epoch day differs from today; setBestDomain stamps today,
        // so one success per day stops further runs.
        if (lastCheckDay != FileUtil.getEpochDay()) {
            DomainPicker picker = new DomainPicker(context);
            picker.startDetection(NetworkConstants.API_HOSTS, new DomainCheckListener(this), 0);
        }
    }

    /**
     * Returns true once the JSON parses; each missing key takes its default, so only malformed
     * JSON gives false. Values are built in locals and assigned together under the class lock, so
     * readers never see a mix of old and new values.
     */
    private boolean parseConfig(String str) {
        boolean flag = false;
        try {

            JSONObject configJsonObject = new JSONObject(str);
            int[] strategies = new int[3];
            strategies[0] = FileUtil.getIntOrDefault(configJsonObject, "es", 0);
            strategies[1] = FileUtil.getIntOrDefault(configJsonObject, "ls", 0);
            strategies[2] = FileUtil.getIntOrDefault(configJsonObject, "cs", 1);

            String releaseUrl = FileUtil.getStringOrDefault(configJsonObject, "r", defaultReleaseUrl);

            String logUrl = FileUtil.getStringOrDefault(configJsonObject, "l", defaultLogUrl);

            String domainListRaw = FileUtil.getStringOrDefault(configJsonObject, "s", "");
            // Example: "a; b;;c" becomes [a, b, c]; a missing "s" key gives an empty list.
            ArrayList domains = splitList(domainListRaw);

            // Intervals are in seconds: 86400 for one day and 14400 for four hours.
            int checkInterval = FileUtil.getIntOrDefault(configJsonObject, "ci", 24 * 60 * 60);// 1day
            int uploadInterval = FileUtil.getIntOrDefault(configJsonObject, "ui", 4 * 60 * 60);// 4h

            String weights = FileUtil.getStringOrDefault(configJsonObject, "a", "cn_6,us_6,gb_8");
            // Thresholds and weights are saved by saveConfig both in the JSON and as separate
            // preference entries.
            int primaryThreshold = FileUtil.getIntOrDefault(configJsonObject, "b", 190);
            int secondaryThreshold = FileUtil.getIntOrDefault(configJsonObject, "c", 140);

            synchronized (SdkConfiguration.class) {
                this.strategies = strategies;
                this.releaseUrl = releaseUrl;
                this.logUrl = logUrl;
                this.domainListRaw = domainListRaw;
                this.domains = domains;
                this.checkInterval = checkInterval;
                this.weights = weights;
                this.primaryThreshold = primaryThreshold;
                this.secondaryThreshold = secondaryThreshold;
                LogUtil.debug("SDKConfiguration", "mCheckConfigInterval=======" + this.checkInterval);
                this.uploadInterval = uploadInterval;
                LogUtil.debug("SDKConfiguration", "mUploadInterval=======" + this.uploadInterval);
            }
            flag = true;
            LogUtil.debug("SDKConfiguration", "return true");
            return flag;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.debug("SDKConfiguration", "catach faile" + e.getMessage());
        }
        return flag;
    }

    // sth;sth;sth => dst list
    private ArrayList splitList(String input) {
        ArrayList resultList = new ArrayList();
        String[] sourceArray = input.split(";");

        // Each piece is trimmed, and empty pieces from doubled or trailing separators are dropped.
        for (String e : sourceArray) {
            if(e.trim().length() > 0)
                resultList.add(e.trim());
        }

        return resultList;
    }

    /**
     * Starts a fetch only when the elapsed seconds exceed checkInterval, so with the default
     * one-day interval a last check at 1000 triggers once now reaches 87401.
     */
    private void checkConfig() {
        LogUtil.debug("SDKConfiguration", "\u5bee\ufffd\u6fee\ufffdcheckConfig\u6d5c\ufffd\u951b\ufffd");

        long lastCheck = context.getPreferenceHelper().getLastCheckConfig();
        long now = FileUtil.getCurrentTimeSeconds();

        LogUtil.debug("SDKConfiguration", "last check (second)\u951b\ufffd" + lastCheck);
        LogUtil.debug("SDKConfiguration", "check now (second)\u951b\ufffd" + now);
        LogUtil.debug("SDKConfiguration", "check interval (second)(\ufffd\ufffd\u64ae\ufffd\ufffd)\u951b\ufffd" + this.checkInterval);

        if (now - lastCheck > this.checkInterval) {
            ArrayList params = new ArrayList();

            // Query parameters: app id, machine id, app version name and the device language.
            params.add(new BasicNameValuePair("ai", context.getApp())); // appId

            params.add(new BasicNameValuePair("mi", context.getMachineId()));

            params.add(new BasicNameValuePair("av", context.getAppVersionName())); // appVersion

            params.add(new BasicNameValuePair("ln", CommonUtil.getLanguage())); // language

            String checkUrl = String.format("%s://%s/%s/config", NetworkConstants.serverScheme(), NetworkConstants.serverHost(getBestDomain()), context.getApp());

            LogUtil.debug("SDKConfiguration", "check config with url = " + checkUrl);

            // The request runs on a new thread, so the constructor returns before any response;
            // the result is applied later by the handler.
            HttpRequest request = new HttpRequest(checkUrl, params);

            // 非UI thread
            // 更新config文件线程
            (new Thread(new ConfigCheckTask(this, request, now))).start();
        }
    }

    /**
     * Defaults differ from parseConfig's: strategy "es" is 2 and checkInterval is 1 second, so
     * with defaults the next check fetches once more than a second has passed.
     */
    private void setConfigToDefault() {
        synchronized (SdkConfiguration.class) {
            strategies = new int[3];
            strategies[0] = 2;
            strategies[1] = 0;
            strategies[2] = 1;

            releaseUrl = defaultReleaseUrl;

            logUrl = defaultLogUrl;

            domainListRaw = "";
            domains = new ArrayList();

            checkInterval = 1;

            uploadInterval = 4 * 60 * 60;// 4h

            weights = "cn_6,us_6,gb_8";
            primaryThreshold = 190;
            secondaryThreshold = 140;
        }
        saveConfig();
    }

    /**
     * Writes the same keys parseConfig reads, so a saved config loads back with the same values.
     * The thresholds are also stored joined by a dash, for example "190-140", and the weights are
     * stored separately.
     */
    private void saveConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            synchronized (SdkConfiguration.class) {
                jsonObject.put("r", releaseUrl);
                jsonObject.put("l", logUrl);

                jsonObject.put("s", domainListRaw);

                jsonObject.put("ci", checkInterval);
                jsonObject.put("ui", uploadInterval);

                jsonObject.put("es", strategies[0]);
                jsonObject.put("ls", strategies[1]);
                jsonObject.put("cs", strategies[2]);

                jsonObject.put("a", weights);
                jsonObject.put("b", primaryThreshold);
                jsonObject.put("c", secondaryThreshold);

                context.getPreferenceHelper().setDiaodu(primaryThreshold + "-" + secondaryThreshold);

                context.getPreferenceHelper().setDiaoduQuanzhong(weights);

                LogUtil.debug("SDKConfiguration", "saveDiaoDuConfig:::::" + primaryThreshold + "-" + secondaryThreshold);
                LogUtil.debug("SDKConfiguration", "saveDiaoDuQuanZhong:::::" + weights);

                context.getPreferenceHelper().setConfiguration(jsonObject.toString());
                LogUtil.debug("SDKConfiguration", "save to sp");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 for any index outside 0 to 2 instead of throwing.
     */
    public int getStrategy(int index) {
        int ret;
        synchronized (SdkConfiguration.class) {
            if (index < 0 || index >= strategies.length)
                return 1;
            ret = strategies[index];
        }
        return ret;
    }

    public synchronized String getBestDomain() {
        return this.bestDomain;
    }

    /**
     * Also stores today's epoch day, which makes refreshDomainIfNewDay skip detection until the
     * day changes.
     */
    public synchronized void setBestDomain(String domain) {
        this.bestDomain = domain;
        this.context.getPreferenceHelper().setChosenDomain(bestDomain);
        this.context.getPreferenceHelper().setLastCheckDomainTime(FileUtil.getEpochDay());
        LogUtil.debug("SDKConfiguration", "best business domain = " + this.bestDomain);
    }

    public String getLogUrl() {
        synchronized (SdkConfiguration.class) {
            return logUrl;
        }
    }

    /**
     * A null or blank domain gives false; otherwise the trimmed value must equal a list entry
     * exactly, with case counting.
     */
    public boolean containsDomain(String domain) {
        if (domain == null || domain.trim().length() == 0)
            return false;
        synchronized (SdkConfiguration.class) {
            for (Object s : domains) {
                if (((String) s).equals(domain.trim()))
                    return true;
            }
        }
        return false;
    }

    public int getUploadInterval() {
        synchronized (SdkConfiguration.class) {
            return this.uploadInterval;
        }
    }

    /**
     * True only for JSON with "code" equal to 0 and a non-null "data"; a missing code counts as
     * -1, and malformed JSON gives false.
     */
    public boolean isSuccessResponse(String input) {
        try {
            JSONObject response = new JSONObject(input);
            int code = FileUtil.getIntOrDefault(response, "code", -1);
            LogUtil.debug("SDKConfiguration", "code = " + code);
            if (code == 0 && !response.isNull("data"))
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // check config文件线程
    public void handleConfigResponse(String checkConfigString) {
        // Settings are saved only when the "data" object parses; a "data" value that is not an
        // object throws JSONException, which is caught here, leaving the current settings in
        // place.
        try {
            JSONObject json = new JSONObject(checkConfigString);
            if (isSuccessResponse(checkConfigString)) {
                String jsonStr = json.getJSONObject("data").toString();
                LogUtil.debug("SDKConfiguration", "fromhttpANDjsonStr==" + jsonStr);

                if (parseConfig(jsonStr)) {
                    saveConfig();
                }
            } else {
                LogUtil.error("SDKConfiguration", "JSON parse erro");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the device has a connected active network, using the tracker's Android
     * context.
     */
    public boolean isConnected() {
        return CommonUtil.isNetworkAvailable(this.context.getContext());
    }
}
