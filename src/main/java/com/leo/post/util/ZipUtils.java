/*
 * Extracts a zip archive into a folder and then renames that folder to a sibling whose name ends
 * in _0. Directory entries are created directly. File entries get their parent folders from
 * getUnzipEntryFile and are skipped when their canonical path leaves the target folder. unzip
 * returns 0 on success and -1 when extraction or the final rename fails, but opening or closing
 * the archive can still throw IOException.
 */
package com.leo.post.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzip helper.
 */
public final class ZipUtils {

  /**
   * Appended after folderPath is cut at its last separator, to name the renamed folder: _0
   * followed by a separator.
   */
  public static final String TEMP_FOLDER_SUFFIX = "_" + "0" + File.separator;

  public static int unzip(final File zipFile, final String folderPath) throws IOException {
    ZipFile zfile = null;

    AppLogger.debug("Zip", " folderPath = " + folderPath);
    final File desDir = new File(folderPath);
    if (!desDir.exists()) {
      desDir.mkdirs();
    }
    zfile = new ZipFile(zipFile);

    try {
      final Enumeration<?> zlist = zfile.entries();
      final byte[] buf = new byte[1024];
      // The trailing separator makes the prefix check exact, so a sibling such as out2 does not
      // pass as being inside out.
      final String desDirPath = desDir.getCanonicalPath() + File.separator;
      while (zlist.hasMoreElements()) {
        final ZipEntry ze = (ZipEntry) zlist.nextElement();
        if (ze.isDirectory()) {
          AppLogger.debug("upZipFile", "ze.getName() = " + ze.getName());
          // Built by plain concatenation, so folderPath must end with a separator for these
          // folders to land inside it. The name is re-read from its ISO-8859-1 bytes as GB2312,
          // the same way getUnzipEntryFile converts names.
          final String dirstr = folderPath + ze.getName();
          String str = dirstr;
          str = new String(str.getBytes("8859_1"), "GB2312");
          AppLogger.debug("upZipFile", "str = " + str);
          final File f = new File(str);
          f.mkdir();
        } else {
          AppLogger.debug("upZipFile", "ze.getName() = " + ze.getName());
          final File entryFile = getUnzipEntryFile(folderPath, ze.getName());
          // skip entries that would be written outside the target folder
          if (!entryFile.getCanonicalPath().startsWith(desDirPath)) {
            continue;
          }
          final OutputStream os =
              new BufferedOutputStream(new FileOutputStream(entryFile));
          try {
            final InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
            try {
              int readLen = 0;
              while ((readLen = is.read(buf, 0, 1024)) != -1) {
                os.write(buf, 0, readLen);
              }
            } finally {
              is.close();
            }
          } finally {
            os.close();
          }
        }
      }

      // Cuts folderPath at its last separator: /data/lib/ becomes /data/lib_0/, while /data/lib
      // without a trailing separator becomes /data_0/.
      final String libDirPathOld = folderPath.substring(0, folderPath.lastIndexOf(File.separator))
          + TEMP_FOLDER_SUFFIX;
      final File fileOld = new File(libDirPathOld);

      if (!desDir.renameTo(fileOld)) {
        return -1;
      }

    } catch (Exception e) {
      AppLogger.error("ZipUtil", "message = " + e.getMessage());
      return -1;
    } finally {
      if (zfile != null) {
        zfile.close();
      }

    }
    return 0;
  }

  /**
   * Splits the entry name on slashes, creates each parent folder under dirstr and returns the file
   * for the last segment, converting each segment the same way as directory names. For example,
   * a/b/c.txt under /out creates /out/a/b and returns /out/a/b/c.txt.
   */
  private static File getUnzipEntryFile(final String dirstr, final String zipEntryName) {
    File f = null;
    final String[] dirs = zipEntryName.split("/");
    File tempFile = new File(dirstr);
    if (dirs.length > 0) {

      for (int index = 0; index < dirs.length - 1; ++index) {
        String str = dirs[index];
        try {
          str = new String(str.getBytes("8859_1"), "GB2312");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        tempFile = new File(tempFile, str);
      }
      AppLogger.debug("upZipFile", "1ret = " + tempFile);
      if (!tempFile.exists()) {
        tempFile.mkdirs();
      }
      String str = dirs[dirs.length - 1];

      try {
        str = new String(str.getBytes("8859_1"), "GB2312");
        AppLogger.debug("upZipFile", "substr = " + str);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      f = new File(tempFile, str);
      AppLogger.debug("upZipFile", "2ret = " + f);
    } else {
      f = tempFile;
    }
    return f;
  }

}
