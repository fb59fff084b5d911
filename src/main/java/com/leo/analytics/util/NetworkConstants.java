package com.leo.analytics.util;

public class NetworkConstants {
    public static final String[] NETWORK_TYPES_2G = {"CDMA", "EDGE", "GPRS"};
    public static final String[] NETWORK_TYPES_3G = {
        "EVDO_0",
        "EVDO_A",
        "HSDPA",
        "HSPA",
        "HSUPA",
        "HSPA+",
        "UMTS",
        "TD-SCDMA",
        "CDMA2000", "CDMA - EvDo rev. A",
    };
    
	/**
	 * One entry here is also the default returned by PreferenceHelper.getChosenDomain.
	 */
	public final static String API_HOSTS[] = {
		"api1.stats-host.cn.example",
		"api1.stats-host.example",
		"api3.stats-host.example",
		"api.stats-host.example",
	};
}
