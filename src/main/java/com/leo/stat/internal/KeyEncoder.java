package com.leo.stat.internal;

import java.security.MessageDigest;

/**
 * Turns the SDK's internal names (preference keys, thread names) into short one-way digests, so
 * that they do not show as readable names in the app's preferences and thread list.
 */
public final class KeyEncoder {

    private KeyEncoder() {
    }

    public static String prefKey(String key) {
        return "_ls" + digest(key, 20);
    }

    public static String threadName(String name) {
        return "ls-" + digest(name, 8);
    }

    private static String digest(String text, int length) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, length);
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
