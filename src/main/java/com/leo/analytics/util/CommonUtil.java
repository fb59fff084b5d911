package com.leo.analytics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import com.leo.analytics.LeoTracker;

public class CommonUtil {

    /**
     * Counts the lines that readLine returns, so an empty file gives 0 and a last line without a
     * newline still counts. If reading throws, the readers are not closed.
     */
    public static int countLines(File file) throws IOException {

        FileReader in = new FileReader(file);
        LineNumberReader reader = new LineNumberReader(in);
        String s = reader.readLine();
        int lines = 0;
        while (s != null) {
            lines++;
            s = reader.readLine();
        }
        reader.close();
        in.close();
        return lines;
    }

    public static String getDisplayVersion() {
        // Double quotes are removed from the build strings so they cannot break the quoted values
        // they are later put into.
        return Build.DISPLAY.replace("\"", "");
    }

    /**
     * Returns the literal string "null" when Wi-Fi is not the active network or no connection info
     * is available; the quotes Android puts around SSIDs are removed.
     */
    public static String getWifiSsid(Context context) {
        if (isWifiConnected(context)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                String ssid = wifiManager.getConnectionInfo().getSSID();
                return ssid == null ? "null" : ssid.replace("\"", "");
            } else
                return "null";
        } else
            return "null";
    }

    /**
     * Uses the network provider's last known fix and caches it as "longitude/latitude"; with no
     * fix it returns the cached value, and any exception, such as a missing permission, gives an
     * empty string.
     */
    public static String getLastLocation(LeoTracker context, Context netContext) {
        String strGps = "";

        try {
            LocationManager locationManager = (LocationManager) netContext.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                strGps = context.getPreferenceHelper().getLocation();
            } else {
                context.getPreferenceHelper().setLocation(location.getLongitude() + "/" + location.getLatitude());
                strGps = location.getLongitude() + "/" + location.getLatitude();
            }
        } catch (Exception e) {
        }
        return strGps;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Compares with equals on each element, so a null element throws, while a null target simply
     * matches nothing.
     */
    public static boolean contains(String[] arr, String targetValue) {
        boolean res = false;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(targetValue)) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Output layout is [bias, filler length, data before bias, random filler, rest of data].
     * Example: 10 bytes, bias 3, length 5 give 17 bytes, with data[0..2] at 2..4, filler at 5..9
     * and data[3..9] at 10..16. Null or empty input gives null.
     */
    public static byte[] obfuscateBytes(byte[] data) {
        if (data == null || data.length == 0)
            return null;

        // The split point is kept below 100 so it fits in a signed byte, and below data.length so
        // both copies stay in bounds.
        int max = Math.min(data.length, 100);

        byte bias = (byte) new Random().nextInt(max);

        // Filler length is from 2 to 19 bytes.
        int length = new Random().nextInt(18) + 2;

        LogUtil.verbose("CommonUtil", "encodeByteArray, bias = " + bias + "; length = " + length);

        byte[] buffer = new byte[data.length + 2 + length];

        // fill random
        new Random().nextBytes(buffer);

        buffer[0] = bias;
        buffer[1] = (byte) length;
        System.arraycopy(data, 0, buffer, 2, bias);
        System.arraycopy(data, bias, buffer, 2 + bias + length, data.length - bias);

        return buffer;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Hashes the MAC address, or the Android ID when the MAC is the string "null" or the fixed
     * value compared here, into a name-based UUID, then removes the dashes to give 32 hex
     * characters; any failure returns "invalid_mac_device".
     */
    public static String getDeviceUuid(Context context) {
        String ret;
        try {
            String macId = getMacAddress(context);
            if ("null".equals(macId) || "02:00:00:00:00:00".equals(macId))
                macId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID deviceUuid = UUID.nameUUIDFromBytes(macId.getBytes());
            ret = deviceUuid.toString().replace("-", "");
        } catch (Exception e) {
            e.printStackTrace();
            ret = "invalid_mac_device";
        }
        return ret;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER.replace("\"", "");
    }

    public static String getScreenResolution(Context netContext) {
        DisplayMetrics metric = netContext.getResources().getDisplayMetrics();
        // Returns height before width, for example "1920x1080" on a portrait phone.
        return metric.heightPixels + "x" + metric.widthPixels;
    }

    public static String getModel() {
        return Build.MODEL.replace("\"", "");
    }

    public static String getScreenDensity(Context netContext) {
        DisplayMetrics dm = netContext.getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        return Integer.toString(density);
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        return lang;
    }

    /**
     * A missing telephony service, a denied permission or a null id all give the string "null".
     */
    public static String getImei(Context netContext) {
        String imei = "null";
        TelephonyManager telephonyManager = (TelephonyManager) netContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null)
            return imei;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        if (imei == null)
            imei = "null";
        return imei;
    }

    /**
     * Uses the raw offset, which leaves out daylight saving. Example: 19800000 ms gives 19800 s, 5
     * hours and 330 % 60 = 30 minutes, so "GMT+05:30"; any failure returns "GMT+00:00".
     */
    public static String getTimeZoneOffset() {
        String offet = "GMT+00:00";
        try {
            int timezone = TimeZone.getDefault().getRawOffset() / 1000;
            StringBuilder sb = new StringBuilder();
            // GMT+00:00
            sb.append("GMT");
            sb.append(timezone >= 0 ? "+" : "-");
            sb.append(String.format("%02d", Math.abs(timezone) / 3600));
            sb.append(":");
            sb.append(String.format("%02d", Math.abs(timezone) / 60 % 60));
            offet = sb.toString();

        } catch (Exception e) {
        }
        return offet;
    }

    /**
     * Unlike getImei, a SecurityException from getSubscriberId is not caught here.
     */
    public static String getImsi(Context netContext) {
        String imsi = "null";
        TelephonyManager telephonyManager = (TelephonyManager) netContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null)
            return imsi;
        imsi = telephonyManager.getSubscriberId();
        if (imsi == null)
            imsi = "null";
        return imsi;
    }

    public static String getMacAddress(Context netContext) {
        String macId = "null";
        WifiManager wifiManager = (WifiManager) netContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null)
            return macId;
        macId = wifiManager.getConnectionInfo().getMacAddress();
        if (macId == null)
            macId = "null";
        return macId;
    }

    /**
     * Returns "unknow" for a blank version name, and null when the package lookup fails.
     */
    public static String getAppVersion(Context netContext) {
        String version = null;
        try {
            PackageInfo v = netContext.getPackageManager().getPackageInfo(netContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = v.versionName;
            if (version == null || version.isEmpty()) {
                version = "unknow";
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Wi-Fi gives "wifi"; mobile subtypes listed as 2G or 3G give "2g" or "3g", any other subtype
     * "mobile:" plus its name; anything else, or an exception, gives "none".
     */
    public static String getNetworkType(Context netContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) netContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return "none";
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else {
                if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String subType = info.getSubtypeName();
                    if (contains(NetworkConstants.NETWORK_TYPES_2G, subType))
                        return "2g";
                    else if (contains(NetworkConstants.NETWORK_TYPES_3G, subType))
                        return "3g";
                    else
                        return "mobile:" + info.getSubtypeName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "none";
    }

    public static String getSimOperator(Context netContext) {
        String sim_operator = "null";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) netContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Both parts are joined when either is non-blank, such as "name_code"; a null part
            // throws, which is caught, leaving "null".
            if (FileUtil.isNotBlank(telephonyManager.getSimOperatorName()) || FileUtil.isNotBlank(telephonyManager.getSimOperator())) {
                sim_operator = telephonyManager.getSimOperatorName().replace("\"", "") + "_" + telephonyManager.getSimOperator().replace("\"", "");

            }

        } catch (Exception e) {
        }
        return sim_operator;
    }

    /**
     * A missing connectivity service or no active network counts as not connected.
     */
    public static boolean hasActiveConnection(Context netContext) {
        ConnectivityManager cm = (ConnectivityManager) netContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context netContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) netContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return false;
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The result starts as true, so an exception after this point, which is swallowed, makes the
     * method report a connection.
     */
    public static boolean isNetworkAvailable(Context netContext) {
        boolean ret = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) netContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                ret = false;
                return ret;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            ret = info != null && info.isConnected();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * A blank SIM country becomes "d"; the result is lower-cased, while a missing telephony
     * service throws.
     */
    public static String getSimCountry(Context netContext) {
        String country = ((TelephonyManager) netContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        String defaultCountry = "d";
        if (isNullOrEmpty(country))
            country = defaultCountry;
        return country.toLowerCase();
    }
}
