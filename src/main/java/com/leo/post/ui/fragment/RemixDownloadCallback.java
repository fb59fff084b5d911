/*
 * Follows a remix download on the me screen. Progress goes to the dialog and the log. An error
 * shows a toast, records an event and closes the dialog. Success records an event, fills the bar
 * and starts RemixSubmitTask.
 */
package com.leo.post.ui.fragment;

import com.leo.post.R;
import com.leo.post.model.RemixModel;
import com.leo.post.ui.dialog.DownloadDialog;
import com.leo.post.app.Analytics;
import com.leo.post.util.AppLogger;
import com.leo.post.util.ToastUtils;

final class RemixDownloadCallback implements RemixModel.RemixDownLoadListener {
    final MeFragment fragment;
    final DownloadDialog dialog;
    final RemixModel model;


    RemixDownloadCallback(MeFragment fragment,DownloadDialog dialog,RemixModel model){
        this.fragment = fragment;
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public void onProgress(int progress) {
        dialog.setProgress(progress);
        AppLogger.debug(fragment.TAG,"progress = " + progress);
    }

    @Override
    public void onError() {
        ToastUtils.showToast(fragment.getActivity(), R.string.unkown_error);
        Analytics.recordSimpleEvent("z0107");
        dialog.dismiss();
        // The listener is detached on both outcomes, here and in onSuccess.
        model.removeListener();
    }

    @Override
    public void onSuccess() {
        Analytics.recordSimpleEvent("z0106");
        dialog.setProgress(100);
        model.removeListener();
        // The task is kept in fragment.asyncTask, and the dialog stays open until the task's
        // onPostExecute dismisses it.
        fragment.asyncTask = new RemixSubmitTask(this);
        fragment.asyncTask.execute();
    }
}
