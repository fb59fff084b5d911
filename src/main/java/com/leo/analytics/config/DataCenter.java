/*
 * Buffers analytics log lines in two append-only files, a cached file named by day and a period
 * file named by creation time, and packs them into compressed, encoded files in two send folders
 * for upload. writeCacheLog and writePeriodLog add one flushed line each under the object's lock
 * and pack their file at 200 lines; onUploadAlarm packs the period file on a timer. Construction
 * first runs initStorage, which packs or deletes files left by an earlier run and reopens the
 * current ones. It then queues the upload trigger's creation and the upload tasks on one
 * single-thread executor, which runs them one at a time in order.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.FileUtil;
import com.leo.analytics.util.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * encoded文件命名格式：
 * 1.cache log：
 *      正在使用的文件名为 {date}_cached
 *      打包上传时文件名为 {createdDate}_{ctime}.encoded
 *
 * 2.period log：
 *      正在使用的文件名为 {createdDate}_period_{ctime}
 *      打包后该文件名为{createdDate}_{ctime}.encoded
 */
public class DataCenter implements PatchUploadListener {

    //cached log 相应的当前文件名相关信息
    private String cachedFilePath = "";

    /**
     * Append-mode writer on cachedFilePath. It is null when opening failed or while packCache
     * swaps files, and writeCacheLog then drops the line.
     */
    private FileWriter cachedWriter;

    // period log 用于写入的文件名相关信息
    private String periodFilePath = "";
    /**
     * Folder of the two files being written, built in initStorage with a trailing separator so
     * file names are joined on directly.
     */
    private String logDir = "";
    /**
     * 存放打包后等待上传的文件，该文件夹下的文件在上传时都会检查一遍
     * 对过期文件执行删除操作
     */
    private String needSendCachedDir = "";
    /**
     * Both send folders end with a separator; compressAndEncode and UploadTask append file names
     * to them without adding one.
     */
    private String needSendPeriodDir = "";

    /**
     * Replaced together with periodFilePath and periodIndex in packPeriod; writePeriodLog skips
     * the line while it is null.
     */
    private FileWriter periodWriter;

    /**
     * Set on the executor thread by DataCenterInitTask, so it stays null until that first queued
     * task has run.
     */
    PatchUploadTrigger uploader;

    // 本SDK全局引用
    LeoTracker agent;

    /**
     * Single worker thread: the init task is queued first and each UploadTask runs after the one
     * before it, so two uploads never scan a send folder at the same time.
     */
    private ExecutorService executor;
    /**
     * Created on the first getInstance call; an agent passed on later calls is ignored once the
     * instance exists.
     */
    private static DataCenter instance;
    // cache 文件已写入的日志条数
    private int cacheIndex;

    // period 文件已写入的日志条数
    private int periodIndex;

    /**
     * 上传任务均在单线程池中异步执行
     */
    private DataCenter(LeoTracker agent) {
        // Order matters: initStorage sets the send folder paths that the upload tasks read, and
        // the init task is queued ahead of the uploads from uploadPending.
        long start = System.currentTimeMillis();
        this.agent = agent;
        executor = Executors.newSingleThreadExecutor();
        initStorage();
        executor.execute(new DataCenterInitTask(this));
        uploadPending();
        LogUtil.verbose("INIT_TIME", "DataCenter ms cost = " + (System.currentTimeMillis() - start));
    }

    public static DataCenter getInstance(LeoTracker agent) {
        if (instance == null) {
            instance = new DataCenter(agent);
        }
        return instance;
    }

    /**
     * 根据提供的目录信息找到目录下存在指定关键字的文件
     *
     * @param dirPath 文件所在的目录完整路径
     * @param condition 筛选条件
     */
    private String findFileContaining(String dirPath, String condition) {
        // Returns the first name containing condition in the order File.list gives, so when
        // several files match only one is handled per call; returns null when the folder is
        // missing or is a plain file.
        File dir = new File(dirPath);
        if (!dir.exists() || dir.isFile()) {
            return null;
        }

        String fileList[] = dir.list();
        for (String s : fileList) {
            if (s.contains(condition)) {
                return s;
            }
        }
        return null;
    }

    /**
     * 获取一个文件夹下的文件列表，includeAll 为 false 时排除掉当天的文件
     *
     * @param filePath 完整的文件夹目录
     * @return 列表中的文件均是依据命名规则命名的
     */
    ArrayList listFiles(String filePath, boolean includeAll) {
        ArrayList<String> fileNameList;
        File fileDir = new File(filePath);
        if (fileDir.exists() && fileDir.isDirectory()) {
            fileNameList = new ArrayList<>();
            String[] arrays = fileDir.list();
            // Files whose name starts with today's epoch day, e.g. 500_... when today is 500,
            // count as today's and are listed only when includeAll is true. A missing folder
            // yields null.
            String today = Integer.toString(FileUtil.getEpochDay());
            for (String array : arrays) {
                if (array.startsWith(today)) {
                    if (includeAll) {
                        fileNameList.add(array);
                    }
                } else {
                    fileNameList.add(array);
                }
            }
        } else {
            return null;
        }

        return fileNameList;
    }

    /**
     * Type 0 queues an upload of the cached send folder and type 1 of the period folder; only type
     * 0 later records the last upload day. Any other type queues nothing.
     */
    private void upload(int type, String targetDir, boolean includeAll) {
        LogUtil.debug("DataCenter", "type=" + type + "; folder=" + targetDir);
        switch (type) {
            case 0:
            case 1:
                executor.execute(new UploadTask(this, targetDir, includeAll, type));
                break;
            default:
                break;
        }
    }

    /**
     * Gzips filePath to {date}_{millis}.gz in encodedDir, encodes that into the .encoded file with
     * the same stem and deletes the .gz, so only the encoded copy remains. The caller deletes the
     * source.
     */
    private void compressAndEncode(String filePath, String encodedDir, int date) {
        long start = System.currentTimeMillis();
        String tmpName = date + "_" + System.currentTimeMillis();
        String tmpFilePath = encodedDir + tmpName + ".gz";
        LogUtil.debug("DataCenter", "COMPRESS: " + filePath + " -> " + tmpFilePath);
        FileUtil.compressFile(filePath, tmpFilePath);
        FileUtil.encodeFile(tmpFilePath, encodedDir + tmpName + ".encoded");
        FileUtil.deleteFile(tmpFilePath);
        LogUtil.debug("DataCenter", "compressAndEncode cost: " + (System.currentTimeMillis() - start) + " ms");
    }

    /**
     * 处理 logDir 下上次遗留的 cached 和 period 文件：
     * 不是今天的 cached 文件、超过间隔时间的 period 文件会被压缩到待上传目录并删除，
     * 命名不符合格式的文件直接删除。
     */
    private void initStorage() {
        // The new current paths are set first; the period path may be replaced below when the old
        // period file is reused.
        int today = FileUtil.getEpochDay();
        String filesDir = agent.getContext().getFilesDir().getPath();
        logDir = filesDir + File.separator + "_leosdk_log_cached_" + File.separator;

        //设置当前文件
        cachedFilePath = logDir + today + "_cached";
        periodFilePath = logDir + today + "_period_" + FileUtil.getCurrentTimeSeconds();

        //初始化两个待上传文件夹目录
        needSendCachedDir = filesDir + File.separator + "_leosdk_cached_need_send_" + File.separator;
        needSendPeriodDir = filesDir + File.separator + "_leosdk_period_need_send_" + File.separator;
        new File(needSendCachedDir).mkdirs();
        new File(needSendPeriodDir).mkdirs();

        // 1. need send cache
        String oldCachedPath = findFileContaining(logDir, "cached");
        // A name such as 500_cached splits into two parts. If 500 is not today, a non-empty file
        // is packed under its own day 500 and then deleted, and an empty one is just deleted. A
        // non-numeric or oddly split name is deleted outright. Today's file is kept and reopened
        // below.
        if (oldCachedPath != null && oldCachedPath.contains("_")) {
            String[] items = oldCachedPath.split("_");
            if (items.length == 2) {
                try {
                    int oldCached = Integer.parseInt(items[0]);
                    if (oldCached != today) { //如果文件创建的日期不是今天
                        LogUtil.debug("DataCenter", "oldfile=" + oldCachedPath + "  compress and start a new one");
                        File oldSrcFile = new File(logDir + oldCachedPath);
                        // 数据非空，进行处理和移动
                        if (oldSrcFile.length() != 0) {
                            compressAndEncode(logDir + oldCachedPath, needSendCachedDir, oldCached);
                        }
                        FileUtil.deleteFile(logDir + oldCachedPath);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    FileUtil.deleteFile(logDir + oldCachedPath);
                }
            } else {
                // 不符合格式直接删除
                FileUtil.deleteFile(logDir + oldCachedPath);
            }
        }

        // Creates today's cached file when it was packed above or never existed.
        File cachedFile = new File(cachedFilePath);
        if (!cachedFile.exists()) {
            if (!cachedFile.getParentFile().exists()) {
                cachedFile.getParentFile().mkdirs();
            }
            try {
                cachedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Counting existing lines lets a restart continue toward the 200-line pack limit
            // instead of starting again at zero.
            cacheIndex = CommonUtil.countLines(cachedFile);
            LogUtil.debug("DataCenter", "mCIndex = " + cacheIndex);

            // append mode
            cachedWriter = new FileWriter(cachedFile, true);

            LogUtil.error("DataCenter", "cachedFile: " + cachedFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 2.period

        String oldPeriodPath = findFileContaining(logDir, "period");
        // A period name such as 500_period_5000 splits into three parts: the creation day and the
        // creation time in seconds.
        if (oldPeriodPath != null && oldPeriodPath.contains("_")) {
            LogUtil.verbose("DataCenter", "last period file = " + oldPeriodPath);
            String oldPeriodFullPath = logDir + oldPeriodPath;
            String[] items = oldPeriodPath.split("_");
            if (items.length == 3) { // format ok
                try {
                    int oldPeriod = Integer.parseInt(items[0]);

                    // 从上次创建文件的时间算起，如果大于时间间隔，则压缩
                    long createdTime = Long.parseLong(items[2]);

                    // Example: a file created at 5000 s, now 5900 s and an upload interval of 600
                    // give 900 > 600, so the file is packed under day 500. Within the interval the
                    // old file becomes the current one and keeps collecting lines.
                    if (FileUtil.getCurrentTimeSeconds() -
                            createdTime > agent.getSdkConfiguration().getUploadInterval()) {
                        File oldSrcFile = new File(oldPeriodFullPath);

                        if (oldSrcFile.length() != 0) {
                            compressAndEncode(oldPeriodFullPath, needSendPeriodDir, oldPeriod);
                        }
                        FileUtil.deleteFile(oldPeriodFullPath);
                    } else { // 间隔时间没到，可以继续使用该文件
                        LogUtil.debug("DataCenter", "period reuse: " + periodFilePath);
                        periodFilePath = oldPeriodFullPath;
                    }
                } catch (NumberFormatException e) {
                    FileUtil.deleteFile(logDir + oldPeriodPath);
                }
            } else {
                // 不符合格式直接删除
                FileUtil.deleteFile(logDir + oldPeriodPath);
            }
        }

        // When the old period file was reused it already exists, so only its counter and writer
        // are restored; otherwise the fresh name set at the start is created.
        File periodFile = new File(periodFilePath);
        if (!periodFile.exists()) {
            if (!periodFile.getParentFile().exists()) {
                periodFile.getParentFile().mkdirs();
            }
            try {
                LogUtil.debug("DataCenter", "initStorage: create ->" + periodFilePath);
                periodFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            periodIndex = CommonUtil.countLines(periodFile);
            LogUtil.debug("DataCenter", "mPIndex = " + periodIndex);
            periodWriter = new FileWriter(periodFile, true);
            LogUtil.error("DataCenter", "periodFile: " + periodFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so it cannot interleave with writePeriodLog, which calls it while already
     * holding the same lock. A file with no lines is left in place, so the timer never packs an
     * empty file.
     */
    private synchronized void packPeriod() {
        LogUtil.debug("DataCenter", "packPeriod");
        if (periodIndex == 0) {
            // 未写入日志，直接退出
            LogUtil.debug("DataCenter", "mPIndex == 0, do not pack");
            return;
        }

        // Closed before the file is compressed and deleted; a new writer is opened on the next
        // file further down.
        if (periodWriter != null) {
            try {
                periodWriter.close();
                periodWriter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If compressing or deleting throws, periodFilePath keeps the old name, so the old file is
        // reopened below and countLines restores its line count rather than zero.
        try {
            // 压缩编码
            compressAndEncode(periodFilePath, needSendPeriodDir, FileUtil.getEpochDay());

            //删除已经被压缩的旧文件
            FileUtil.deleteFile(periodFilePath);

            //命名新文件名 格式：{today}_period_{timestamp}
            periodFilePath = logDir + FileUtil.getEpochDay() + "_period_" + FileUtil.getCurrentTimeSeconds();
        } catch (Exception e) {
            e.printStackTrace();
        }

        File periodFile = new File(periodFilePath);
        if (!periodFile.exists()) {
            try {
                LogUtil.debug("DataCenter", "packPeriod: create ->" + periodFilePath);
                periodFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            periodIndex = CommonUtil.countLines(periodFile);
            LogUtil.debug("DataCenter", "mPIndex = " + periodIndex);
            // append mode
            periodWriter = new FileWriter(periodFile, true);

            // check free space
            int percentage = FileUtil.getDataFreePercent();
            // Uploads at once only on Wi-Fi or when less than 10% of the data partition is free;
            // otherwise the packed file waits for the alarm or onWifiConnected.
            LogUtil.debug("DataCenter", "data partition free space: " + percentage + "%");

            // check wifi
            if (CommonUtil.isWifiConnected(agent.getContext()) || percentage < 10) {
                uploadPending();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as packPeriod for the cached file. It has no lock of its own and runs under the
     * lock held by its caller writeCacheLog.
     */
    private void packCache() {
        LogUtil.debug("DataCenter", "cache file reach max number, pack and re-create");
        if (cacheIndex == 0) {
            // 未写入日志，直接退出
            LogUtil.debug("DataCenter", "mCIndex == 0, do not pack");
            return;
        }

        if (cachedWriter != null) {
            try {
                cachedWriter.close();
                cachedWriter = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // 压缩编码
            compressAndEncode(cachedFilePath, needSendCachedDir, FileUtil.getEpochDay());

            //删除已经被压缩的旧文件
            FileUtil.deleteFile(cachedFilePath);
            // Same name as before the pack when the day has not changed, so after a 200-line pack
            // an empty file with today's name replaces the deleted one.
            cachedFilePath = logDir + FileUtil.getEpochDay() + "_cached";
        } catch (Exception e) {
            e.printStackTrace();
        }
        File cachedFile = new File(cachedFilePath);
        if (!cachedFile.exists()) {
            try {
                cachedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            cacheIndex = CommonUtil.countLines(cachedFile);
            LogUtil.debug("DataCenter", "mCIndex = " + cacheIndex);

            // append mode
            cachedWriter = new FileWriter(cachedFile, true);

            // check free space
            int percentage = FileUtil.getDataFreePercent();
            LogUtil.debug("DataCenter", "data partition free space: " + percentage + "%");

            // check wifi
            if (CommonUtil.isWifiConnected(agent.getContext()) || percentage < 10) {
                uploadPending();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Period files are queued before cached files, and the executor runs them in that order.
     */
    private void uploadPending() {
        uploadPeriodFiles();
        uploadCachedFiles();
    }

    /**
     * Passes includeAll as true, so period files packed today are sent as well.
     */
    private void uploadPeriodFiles() {
        upload(1, needSendPeriodDir, true);
    }

    /**
     * wifi 可用或者存储空间不足时，连同当天的文件一起上传；
     * 否则只在当天尚未上传过时上传
     */
    private void uploadCachedFiles() {
        // wifiOnly is true on Wi-Fi or with less than 10% free space, and then files packed today
        // are sent too.
        boolean wifiOnly;
        if (CommonUtil.isWifiConnected(agent.getContext()) || (FileUtil.getDataFreePercent() < 10)) {
            wifiOnly = true;
        } else {
            wifiOnly = false;
        }

        int uploadedDay = agent.getPreferenceHelper().getLastPatchUpload();
        // Otherwise cached files are sent at most once a day: after a type 0 pass stores today,
        // later calls skip until the epoch day changes, and files packed today wait.
        if (FileUtil.getEpochDay() != uploadedDay || wifiOnly) {
            upload(0, needSendCachedDir, wifiOnly);
        }
    }

    /**
     * Runs both uploads; with Wi-Fi connected, uploadCachedFiles also sends files packed today.
     */
    @Override
    public void onWifiConnected() {
        LogUtil.debug("DataCenter", "onWifiAvailable()");
        uploadPending();
    }

    /**
     * 在已知可能同时写入文件的情况下加锁，以保证不会出现
     * 流关闭 和 写入 两个事件同时操作，出现NPE
     */
    public synchronized void writeCacheLog(String log) {
        // Each line is flushed at once so it is on disk if the process dies. The counter matches
        // the file's line count only while log holds no newline of its own.
        if (cachedWriter != null) {
            try {
                cachedWriter.write(log + "\n");
                cachedWriter.flush();
                cacheIndex++;
                LogUtil.debug("DataCenter", "mCIndex = " + cacheIndex);
                // At 200 lines the file is packed and a fresh one opened, still under this
                // method's lock.
                if (cacheIndex >= 200) {
                    packCache();
                }
            } catch (IOException e) {
                LogUtil.debug("DataCenter", "catch");
                e.printStackTrace();
            }
        } else {
            LogUtil.debug("DataCenter", "mCIndex == null ");
        }
    }

    /**
     * on timer called (for period log must ensure time interval)
     */
    @Override
    public void onUploadAlarm() {
        // Packs whatever the period file holds, even below 200 lines, then queues both uploads.
        LogUtil.debug("DataCenter", "onTimer()");
        packPeriod();
        uploadPending();
    }

    public synchronized void writePeriodLog(String log) {
        // Same as writeCacheLog but for the period file; a null writer drops the line without
        // logging.
        if (periodWriter != null) {
            try {
                periodWriter.write(log + "\n");
                periodWriter.flush();
                periodIndex++;
                LogUtil.verbose("DataCenter", "mPIndex = " + periodIndex);
                if (periodIndex >= 200) {
                    packPeriod();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
