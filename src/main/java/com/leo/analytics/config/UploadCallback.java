/*
 * Handles the result of one file's upload: success deletes the uploaded file so later passes skip
 * it, while failure only logs and leaves the file for a later pass or the 30-day prune.
 */
package com.leo.analytics.config;

import com.leo.analytics.transport.HttpCallback;
import com.leo.analytics.util.FileUtil;
import com.leo.analytics.util.LogUtil;

class UploadCallback extends HttpCallback {

    final UploadTask task;
    final String fileName;

    UploadCallback(UploadTask task, String filePath) {
        this.task = task;
        this.fileName = filePath;
    }

    @Override
    public void onFailure(int responseCode, String target) {
        LogUtil.debug("DataCenter", "code=" + responseCode + "; response=" + target);
    }

    @Override
    public void onSuccess(String responseBody) {
        LogUtil.verbose("DataCenter", "upload-success: " + responseBody);
        // 上传成功后删除文件
        FileUtil.deleteFile(fileName);
    }
}
