/*
 * Receives the outcome of a RequestTask's HTTP check and passes it to the manager. Both paths
 * first clear checkThread, then drop the result if the current thread was interrupted, as
 * CheckingState does for code 15. Success passes the body to handleCheckResponse and resets
 * sendCount; failure may schedule a retry and always sends message 7.
 */
package com.leo.analytics.update;

import com.leo.analytics.transport.HttpCallback;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.LogUtil;

class RequestCallback extends HttpCallback {
    final RequestTask checkTask;

    RequestCallback(RequestTask checkTask) {
        this.checkTask = checkTask;
    }

    @Override
    public void onFailure(int code, String response) {
        LogUtil.verbose(UpdateManager.TAG, "onReqFailed runs on thread: " + Thread.currentThread().getName());
        this.checkTask.manager.checkThread = null;
        if(Thread.currentThread().isInterrupted()) {
            //the check was cancelled, ignore the result
            LogUtil.verbose(UpdateManager.TAG, "onReqFailed: thread has been interrupt, do nothing");
        } else {
            LogUtil.info(UpdateManager.TAG, "check-update-failed: code=" + code + "; resp=" + response);
            //retry up to three times, ten minutes apart
            boolean canRetry = this.checkTask.manager.sendCount < 3;
            if(canRetry && CommonUtil.isNetworkAvailable(this.checkTask.manager.context)) {
                ++this.checkTask.manager.sendCount;
                LogUtil.debug(UpdateManager.TAG, "mPushToMain in onReqFailed");
                this.checkTask.manager.handler.sendEmptyMessageDelayed(1, 600000L);
            } else if(!canRetry) {
                this.checkTask.manager.sendCount = 0;
            }

            this.checkTask.manager.sendMessage(7);
        }

    }

    @Override
    public void onSuccess(String response) {
        LogUtil.verbose(UpdateManager.TAG, "onReqSuccessed runs on thread: " + Thread.currentThread().getName());
        this.checkTask.manager.checkThread = null;
        if(Thread.currentThread().isInterrupted()) {
            LogUtil.verbose(UpdateManager.TAG, "onReqSuccessed: thread has been interrupt, do nothing");
        } else {
            this.checkTask.manager.handleCheckResponse(response);
            this.checkTask.manager.sendCount = 0;
        }
    }
}
