/*
 * Static helpers for the analytics SDK: JSON reads that fall back to defaults, time and date
 * numbers, file deletion, gzip compression, a scrambling copy of a file, stream-to-string reading
 * and a free-space check on the data partition. The methods share no state. The file methods catch
 * their own I/O errors and print the stack trace instead of throwing, so a caller learns of a
 * failure only from a missing or partial output file.
 */
package com.leo.analytics.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class FileUtil {
    
    /**
     * True only when something is left after trim; null, "" and "   " all give false.
     */
    public static boolean isNotBlank(String str) {
        return (str != null && str.trim().length() != 0);
    }
    
    /**
     * Whole seconds since the Unix epoch, truncated, so 1999 ms gives 1.
     */
    public static long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }
    
    public static int getIntOrDefault(JSONObject jobj, String param, int defaultv) {
        // The default is kept when the key is missing, the value cannot be read as an int, or jobj
        // is null, because every exception from the lookup is swallowed.
        int value = defaultv;
        
        try {
            value = jobj.getInt(param);
        } catch (Exception e) {
        }
        
        return value;
    }
    
    public static String getStringOrDefault(JSONObject jobj, String param, String defaultv) {
        // Uses the same fallback rule as getIntOrDefault: any failure of the lookup, including a
        // null jobj, leaves defaultv.
        String value = defaultv;

        try {
            value = jobj.getString(param);
        } catch (Exception e) {
        }

        return value;
    }
    
    /**
     * delete an exist file.
     *
     * @param file file path of file
     */
    public static void deleteFile(String file) {
        File f = new File(file);

        // Directories and missing paths are left alone, and the result of delete is ignored, so a
        // failed delete is silent.
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }
    
    /**
     * compress src to dst.
     *
     * @param src src file
     * @param dst gzip file
     */
    public static void compressFile(String src, String dst) {
        File gzipFile = new File(dst);

        // An existing dst is never overwritten: the call returns without touching it, even if it
        // is stale or came from another src.
        if (!gzipFile.exists()) {
            FileInputStream in = null;
            GZIPOutputStream gzout = null;
            FileOutputStream out = null;
            // done turns true only after finish succeeds; the finally block uses it to delete the
            // partial gzip file after any failure.
            boolean done = false;

            try {
                out = new FileOutputStream(gzipFile);
                in = new FileInputStream(src);
                gzout = new GZIPOutputStream(out);

                byte[] buffer = new byte[512];
                int size;

                // Copies in 512-byte chunks until read returns -1 at the end of src, writing each
                // chunk with its actual size, which may be smaller than the buffer.
                while((size = in.read(buffer, 0, buffer.length)) != -1) {
                    gzout.write(buffer, 0, size);
                }

                gzout.flush();
                // finish writes the gzip trailer; without it the archive would end early.
                gzout.finish();
                done = true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (gzout != null) {
                    try {
                        gzout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (!done) {
                    gzipFile.delete();
                }
            }
        }
    }
    
    /**
     * Encode src to dest.
     *
     * @param src  source file
     * @param dest encode file
     */
    public static void encodeFile(String src, String dest) {
        File srcFile = new File(src);
        FileOutputStream out = null;
        FileInputStream in = null;

        // exists and not empty
        if (srcFile.exists() && srcFile.length() > 0) {
            // The offset is below both 100 and the file length, so it fits in a signed byte and
            // lies inside src as measured. Example: a 50-byte file gives an offset in 0..49, and a
            // 5000-byte file gives one in 0..99.
            int encodeEnd = (int) Math.min(srcFile.length(), 100);
            byte offset = (byte) new Random().nextInt(encodeEnd);
            // Between 2 and 19 random filler bytes.
            byte length = (byte) (new Random().nextInt(18) + 2);

            LogUtil.debug("SDKFileUtil", "encode: bias=" + offset + "; length=" + length);

            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dest);

                // Output layout: the offset byte, the length byte, the first offset bytes of src,
                // length random bytes, then the rest of src. Example: a 50-byte src with offset 10
                // and length 5 gives 2 + 10 + 5 + 40 = 57 bytes. To read it back, take the two
                // header bytes, copy offset bytes, then skip length bytes.
                byte[] head = {offset, length};
                out.write(head);

                byte[] buf = new byte[512];
                int toRead = offset;
                int read;

                // Loops because read may return fewer bytes than asked for. With offset 0, a
                // single zero-byte read ends the loop at once.
                do {
                    read = in.read(buf, 0, toRead);
                    out.write(buf, 0, read);
                    toRead -= read;
                } while (toRead != 0);

                // Fills the whole buffer, but only the first length bytes are written.
                new Random().nextBytes(buf);
                out.write(buf, 0, length);

                int size;
                while ((size = in.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, size);
                }

                out.flush();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    public static String readStreamToString(InputStream in) {
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips each line terminator, so every line, the last one included, ends
                // with a single \n: "a\r\nb" becomes "a\nb\n".
                builder.append(line + "\n");
            }
        } catch (IOException ex) {
        } finally {
            try {
                // The caller's stream is closed here in every case, so it cannot be reused. After
                // a read error the text read so far is returned.
                in.close();
            } catch (IOException ex) {
            }
        }
        return builder.toString();
    }
    
    public static int getEpochDay() {
        long millis = System.currentTimeMillis();
        // Whole days since 1970-01-01 UTC. The 86,400,000 ms in a day fit in an int, so
        // 172,800,005 ms gives day 2.
        return (int) (millis / (1000 * 3600 * 24));
    }

    /**
     * Today's local date as yyyyMMdd, for example 20241231.
     */
    public static int getCurrentDate() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1, and the date is taken in the device's
        // default time zone.
        return c.get(java.util.Calendar.YEAR) * 10000 + (c.get(java.util.Calendar.MONTH) + 1) * 100
                + c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Lowercase hex digits, indexed by nibble value 0 to 15.
     */
    static char[] HEX_DIGITS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'
    };

    /**
     * return the percentage of free blocks on the data partition.
     *
     * @return free space in percent
     */
    public static int getDataFreePercent() {
        // internal storage directory
        String dir = Environment.getDataDirectory().getAbsolutePath();
        return getFreePercent(dir);
    }

    private static int getFreePercent(String dir) {
        StatFs statFs = new StatFs(dir);

        long total = statFs.getBlockCount();
        long free = statFs.getAvailableBlocks();

        // A whole percentage of the blocks available to apps, truncated: 250 free of 1000 gives
        // 25. Multiplying before dividing keeps the precision that free / total would lose.
        return (int) (free * 100/total);
    }
    
}
