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

	/**
	 * System property naming a server that stands in for all of the SDK's hosts, as a base URL
	 * ("http://host:port") or a bare "host:port"; unset on a device.
	 */
	public static final String SERVER_PROPERTY = "leo.server";

	/**
	 * The host (with port) to put into an SDK URL: the one of the stand-in server when
	 * SERVER_PROPERTY is set, else the given host.
	 */
	public static String serverHost(String host) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0) {
			return host;
		}
		server = server.trim();
		int scheme = server.indexOf("://");
		if (scheme >= 0) {
			server = server.substring(scheme + 3);
		}
		int slash = server.indexOf('/');
		return slash >= 0 ? server.substring(0, slash) : server;
	}

	/**
	 * The scheme to put into an SDK URL: the stand-in server's own when SERVER_PROPERTY names one
	 * with a scheme, else https.
	 */
	public static String serverScheme() {
		String server = System.getProperty(SERVER_PROPERTY);
		int scheme = server == null ? -1 : server.trim().indexOf("://");
		return scheme > 0 ? server.trim().substring(0, scheme) : "https";
	}
}
