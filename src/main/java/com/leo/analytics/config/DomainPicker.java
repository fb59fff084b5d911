/*
 * Picks an upload server by pinging candidate hosts and comparing average round-trip times. The
 * constructor maps the SIM country to a region host, reads the alert threshold and maximum gap
 * from one dash-separated preference, and loads the region's weight and the persisted count of
 * consecutive over-threshold results. pickDomain keeps the region host when its ping is under the
 * threshold and the retry count fits the weight; otherwise pickFastestDomain prefers the Singapore
 * host unless another is faster by at least maxDiff. startDetection runs the check on a new
 * thread, and pingResults keeps entries across calls on one instance.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.LeoAgent;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/* 域名检测策略
1、根据Sim卡所在地区选择区域服务器，没有对应区域服务器时执行新加坡方案
2、按区域方案：ping 区域服务器，延迟在警戒线内且权重符合时选择该服务器，否则执行新加坡方案；连续超过警戒线时上报
3、新加坡方案：ping 其他服务器，最快服务器与新加坡服务器差值不大时选择新加坡服务器，否则选择最快服务器并上报
4、延迟指标：ping 3 次的平均延迟
*/
public class DomainPicker {

    // 连续超过警戒线的次数，从本地读取
    private int consecutiveOverAlert;
    //保存每个服务器的Ping延迟
    Map pingResults;

    /**
     * Region-host ping limit in the same milliseconds as the ping averages; the first number of
     * the preference.
     */
    private int alertThreshold;
    /**
     * Largest gap between the Singapore host and the fastest host at which the Singapore host is
     * still chosen.
     */
    private int maxDiff;
    private String countryIso;
    String domain;
    /**
     * Stays 0 when no weight pair matches the SIM country; 10 accepts every retry.
     */
    int weight;

    /**
     * Compared with weight in pickDomain: with weight 7, retries 0 to 6 keep the region host, and
     * from retry 7 on pickFastestDomain decides.
     */
    int retryCount;

    private LeoTracker agent;

    public DomainPicker(LeoTracker agent) {
        this.agent = agent;
        pingResults = new HashMap<String, Float>();

        countryIso = CommonUtil.getSimCountry(agent.getContext());
        LogUtil.debug("DomainPicker", "mCountryISO is : " + countryIso);

        // Example: 200-50 gives alertThreshold 200 and maxDiff 50.
        String params = agent.getPreferenceHelper().getDiaodu();
        // warning-line value-maxDiff
        String[] variables = params.split("-");

        alertThreshold = Integer.parseInt(variables[0]);
        maxDiff = Integer.parseInt(variables[1]);

        selectRegionDomain();
        LogUtil.debug("DomainPicker", "所在地区对应的服务器域名 : " + domain);
        loadWeights(agent);

        consecutiveOverAlert = agent.getPreferenceHelper().getOverfitMsTwoDay();
    }

    /**
     * 根据所在地区，选择服务器
     */
    private void selectRegionDomain() {
        // Only three SIM countries map to a region host; any other leaves domain empty, which
        // sends pickDomain straight to pickFastestDomain.
        if (countryIso != "d") {
            if (countryIso.equals("cn")) {
                domain = "api1.analytics-cn.example";
            } else if (countryIso.equals("gb")) {
                domain = "api1.analytics.example";
            } else if (countryIso.equals("us")) {
                domain = "api3.analytics.example";
            } else {
                domain = "";
            }

        } else {
            domain = "";
        }
    }

    /**
     * 加载各个地区服务器权重
     */
    private void loadWeights(LeoTracker agent) {

        // Weights are comma-separated iso_weight pairs: cn_7,gb_10 gives weight 7 for a SIM in cn,
        // and a later pair for the same country overrides an earlier one.
        if (!domain.isEmpty()) {
            String weightConfig = agent.getPreferenceHelper().getDiaoduQuanzhong();
            String[] configTmp = weightConfig.split(",");
            for (int i = 0; i < configTmp.length; i++) {
                String[] isoAndWeight = configTmp[i].split("_");
                if (countryIso.equals(isoAndWeight[0])) {
                    weight = Integer.parseInt(isoAndWeight[1]);
                    LogUtil.debug("DomainPicker", "权重是 :" + weight);
                }
            }
        } else {
            LogUtil.debug("DomainPicker", "所在地区无对应服务器域名，不用权重");
        }
    }

    protected String pickDomain(String[] serverURLs) {

        LogUtil.debug("DomainPicker", "-----------------------开始ping<" + domain + ">--------------------");
        // Only the region host is pinged here. If it is not in serverURLs or its ping fails, it
        // has no entry, result stays empty and pickFastestDomain decides.
        for (String url : serverURLs) {
            if (url.equals(domain)) {
                pingHost(url);
            }
        }
        LogUtil.debug("DomainPicker", "-----------------------ping完了！----------------------");

        LogUtil.debug("DomainPicker", "checkAreaDomain（左边分支）");
        String result;
        if (pingResults != null) {
            result = "";
            Iterator pingIterator = pingResults.entrySet().iterator();
            while (pingIterator.hasNext()) {
                Map.Entry mp = (Map.Entry) pingIterator.next();
                if (domain.equals(mp.getKey()) == true) {
                    LogUtil.debug("DomainPicker", "checkAreaDomain , 警戒线数值 : " + alertThreshold + "--特定服务器数值 :" + mp.getValue());
                    // Example: threshold 200 and an average of 150 ms are within the line, so the
                    // persisted over-threshold count is reset to 0.
                    if (alertThreshold > (float) mp.getValue()) {
                        LogUtil.debug("DomainPicker", "checkAreaDomain,在警戒线内！");

                        consecutiveOverAlert = 0;
                        agent.getPreferenceHelper().setOverfitMsTwoDay(0);

                        if (weight == 10 || retryCount < weight) {
                            LogUtil.debug("DomainPicker", "权重符合！");
                            result = (String) mp.getKey();
                        } else {
                            LogUtil.debug("DomainPicker", "权重不符合！，走右边分支");
                            result = pickFastestDomain(serverURLs, domain);
                        }

                    } else {
                        LogUtil.debug("DomainPicker", "checkAreaDomain,超过警戒线了！，走右边分支");

                        result = pickFastestDomain(serverURLs, domain);

                        // The count grows with each result over the threshold and is persisted;
                        // from the second one in a row an event is reported.
                        consecutiveOverAlert++;
                        agent.getPreferenceHelper().setOverfitMsTwoDay(consecutiveOverAlert);

                        if (consecutiveOverAlert > 1) {
                            LogUtil.debug("DomainPicker", "checkAreaDomain,连续两天超过警戒线了！，上报！！");
                            LeoAgent.addEvent("diaodu_overalert", "overalert");
                        }
                    }
                    break;
                }
            }

            if (result.isEmpty()) {
                result = pickFastestDomain(serverURLs, domain);
            }
        } else {
            result = "";
        }
        LogUtil.debug("DomainPicker", "checkAreaDomain finish , mDomain is : " + result);
        return result;
    }

    /**
     * Pings every host except NoUseServer, then takes the lowest stored average, skipping
     * NoUseServer's entry when it is non-empty. Hosts with no stored result cannot be chosen.
     */
    protected String pickFastestDomain(String[] serverURLs, String NoUseServer) {
        LogUtil.debug("DomainPicker", "-----------------------开始ping各个服务器--------------------");
        for (String url : serverURLs) {
            if (url.equals(NoUseServer) == false) {
                LogUtil.debug("DomainPicker", "host:" + url + "__NoUseServer:" + NoUseServer);
                pingHost(url);
            }
        }
        LogUtil.debug("DomainPicker", "-----------------------ping完了！----------------------");

        LogUtil.debug("DomainPicker", "checkSinGaDomain（右边分支）");
        String result = "";
        if (pingResults != null) {
            Iterator iterator = pingResults.entrySet().iterator();
            float minPing = Float.MAX_VALUE;
            float singaporePing = 0;
            while (iterator.hasNext()) {
                Map.Entry mp = (Map.Entry) iterator.next();
                if (!NoUseServer.isEmpty() && NoUseServer.equals(mp.getKey()) == true) {
                    continue;
                }

                if (((String) mp.getKey()).equals("api.analytics.example")) {
                    singaporePing = (float) mp.getValue();
                }

                if ((float) mp.getValue() < minPing) {
                    minPing = (float) mp.getValue();
                    result = (String) mp.getKey();
                }
            }
            LogUtil.debug("DomainPicker", "checkSinGaDomain , 最快的服务器是: " + result);

            // Example: Singapore 80 ms, fastest 60 ms and maxDiff 50 give 20 < 50, so Singapore is
            // used. With no Singapore result singaporePing stays 0, and the fastest host is kept
            // and reported.
            if (!result.isEmpty() && result.equals("api.analytics.example") == false) {
                LogUtil.debug("DomainPicker", "checkSinGaDomain , 不是新加坡最快");
                if (singaporePing > 0 && singaporePing - minPing < maxDiff) {
                    result = "api.analytics.example";
                    LogUtil.debug("DomainPicker", "checkSinGaDomain , 差值不大，选择新加坡服务器");
                } else {
                    LogUtil.debug("DomainPicker", "checkSinGaDomain , 差值大，选择速度最快服务器，并且上报");
                    LeoAgent.addEvent("diaodu_select", domain + "_" + (singaporePing - minPing) + "_" + result);
                }
            }
        }
        return result;
    }

    /**
     * 对各个服务器进行ping操作
     *
     * @param host ping的服务器地址
     */
    protected void pingHost(String host) {
        try {
            long timeBefore = System.currentTimeMillis();
            // 每个服务器 ping 3 次
            Process p = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", "3", host});

            // Waits for ping to exit before reading its output; a non-zero status stores nothing
            // for this host.
            int status = p.waitFor();
            long timeAfter = System.currentTimeMillis();

            LogUtil.debug("DomainPicker", "host=[" + host + "] status = " + status
                    + "; time cost = " + (timeAfter - timeBefore) + "ms");

            BufferedReader outputReader = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String tmpLine = new String();
            String resultLine = "";
            // Keeps only the last output line, the summary such as rtt min/avg/max/mdev =
            // 10.1/12.5/15.0/2.0 ms.
            while ((tmpLine = outputReader.readLine()) != null) {
                resultLine = tmpLine;
            }
            outputReader.close();
            p.destroy();

            LogUtil.debug("DomainPicker", host + " -> " + resultLine);

            if (status == 0) {
                // 从最后一行的统计结果中取平均延迟
                try {
                    // The text after = split on / puts the average at index 1, which is 12.5 in
                    // the example above.
                    String[] values = resultLine.split("=");
                    String[] detailTime = values[1].split("/");
                    Float time = Float.valueOf(detailTime[1]);
                    LogUtil.debug("DomainPicker", "[avg] ==" + time);
                    pingResults.put(host, time);
                } catch (Exception e) {
                    // 如果状态值是0且字符还不能正常分割，那么人工求出平均值
                    Float time = (float) (timeAfter - timeBefore) / 3f; // 求出每一次的平均值（ms）
                    pingResults.put(host, time);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; each call starts its own thread running a DomainPickTask built with this
     * picker, retryCount, servers and callback.
     */
    public void startDetection(String[] servers, DomainPickCallback callback, int retryCount) {
        LogUtil.debug("DomainPicker", "开始检测咯！");
        Thread pickDomainThread = new Thread(new DomainPickTask(this, retryCount, servers, callback));
        pickDomainThread.start();
    }
}
