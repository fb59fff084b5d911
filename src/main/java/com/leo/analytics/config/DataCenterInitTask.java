/*
 * Builds the upload trigger on the data center's single worker thread, ahead of any queued upload
 * task.
 */
package com.leo.analytics.config;

// 在 DataCenter 的线程池中创建上传触发器
class DataCenterInitTask implements Runnable {

    final DataCenter owner;

    DataCenterInitTask(DataCenter dataCenter) {
        owner = dataCenter;
    }

    @Override
    public void run() {
        owner.uploader = new PatchUploadTrigger(owner.agent, owner);
    }
}
