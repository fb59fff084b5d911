/*
 * hashFile streams a file through the MessageDigest in 8 KB chunks, and hashString digests the
 * text's UTF-8 bytes. Both turn the digest bytes into hex with toHex. An unknown algorithm name
 * throws from getInstance.
 */
package com.leo.post.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Written for this project (the class was missing): message digests of files and strings as
 * lowercase hex, e.g. hashString("abc", "MD5") gives "900150983cd24fb0d6963f7d28e17f72".
 */
public final class DigestUtil {

    public static String hashFile(File file, String algorithm) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            // The stream is closed even when a read throws, and the exception still propagates.
            MediaScanner.closeQuietly(in);
        }
        return toHex(digest.digest());
    }

    public static String hashString(String text, String algorithm) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        return toHex(digest.digest(text.getBytes("UTF-8")));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes two digits per byte, high nibble first. Masking with 0xF undoes sign
            // extension, so byte -112 (0x90) gives "90" and 0x0A keeps its leading zero as "0a".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
