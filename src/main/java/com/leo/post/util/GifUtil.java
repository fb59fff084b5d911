package com.leo.post.util;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Written for this project (the class was missing): tells GIF files by their header ("GIF87a" or
 * "GIF89a"), as cached downloads have no extension.
 */
public final class GifUtil {

    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] header = new byte[6];
            if (in.read(header) < 6) {
                return false;
            }
            String sign = new String(header, "US-ASCII");
            return "GIF87a".equals(sign) || "GIF89a".equals(sign);
        } catch (Exception e) {
            return false;
        } finally {
            MediaScanner.closeQuietly(in);
        }
    }

    public static boolean isGifFile(String path) {
        return isGif(path);
    }
}
