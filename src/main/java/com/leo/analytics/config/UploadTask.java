/*
 * Sends the packed files of one send folder on the data center's worker thread, with one post per
 * file. Files named with an epoch day more than 30 days old are deleted instead, and a network
 * error ends the pass. A cached-file pass whose last request code is 0 stores today as the last
 * upload day, which uploadCachedFiles reads to allow only one non-Wi-Fi upload a day.
 */
package com.leo.analytics.config;

import com.leo.analytics.request.JsonRequestData;
import com.leo.analytics.transport.HttpClient;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.FileUtil;
import com.leo.analytics.util.LogUtil;

import java.util.ArrayList;

class UploadTask implements Runnable {

    final DataCenter owner;

    final String folder;
    final boolean includeCurrent;
    final int type;

    UploadTask(DataCenter dataCenter, String targetDir, boolean includeAll, int uploadType) {
        owner = dataCenter;
        this.folder = targetDir;
        this.includeCurrent = includeAll;
        this.type = uploadType;
    }

    @Override
    public void run() {
        LogUtil.debug("DataCenter", "[uploadInternal] Thread name = " + Thread.currentThread().getName());
        // A missing folder gives null and an empty one an empty list; either ends the pass without
        // touching the last upload day.
        ArrayList fileList = owner.listFiles(folder, includeCurrent);
        if (fileList == null || fileList.size() == 0) {
            LogUtil.debug("DataCenter", "in [" + folder + "] no files need to send");
            return;
        }

        int today = FileUtil.getEpochDay();
        String url;
        int requestCode = 0;
        for (Object fileNameObj : fileList) {
            String fileName = (String) fileNameObj;
            // path contains '/'
            String filePath = folder + fileName;
            LogUtil.verbose("DataCenter", filePath);

            //文件名分割得到文件的创建日期
            String[] items = fileName.split("_");
            try {
                int fileDate = Integer.parseInt(items[0]);

                //超过 30 天还没有上传成功，直接删除该日志文件
                if (FileUtil.getEpochDay() - fileDate > 30) {
                    LogUtil.debug("DataCenter", "remove old file: " + fileName);
                    FileUtil.deleteFile(filePath);
                    continue;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtil.error("DataCenter", "incorrect file: " + fileName);
                FileUtil.deleteFile(filePath);
            }
            // Without network the file is kept for a later pass; the loop continues so old files
            // are still pruned, and the pass does not count as today's upload.
            if (!CommonUtil.isNetworkAvailable(owner.agent.getContext())) {
                requestCode = -1;
                continue;
            }

            // Each file gets its own callback, which deletes the file only after a successful
            // post.
            url = owner.agent.getSdkConfiguration().getLogUrl(); //获取请求url
            UploadCallback callback = new UploadCallback(this, filePath);
            requestCode = HttpClient.postZip(new JsonRequestData(url, filePath), callback);

            // 发现网络异常后跳出本次循环，后续的文件也不再发送
            if (requestCode == -1) {
                LogUtil.debug("DataCenter", "patch upload meet network_error, skip the rest file");
                break;
            }
        }

        // 当前为cache文件
        if (requestCode == 0) {
            if (type == 0) {
                owner.agent.getPreferenceHelper().setLastPatchUpload(today);
            }
        }
    }
}
