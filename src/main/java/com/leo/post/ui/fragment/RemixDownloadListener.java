package com.leo.post.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.leo.network.model.WorkItemBean;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.model.RemixModel;
import com.leo.post.ui.activity.CameraActivity;
import com.leo.post.ui.dialog.DownloadDialog;
import com.leo.post.util.AppLogger;
import com.leo.post.util.ToastUtils;

/**
 * Written for this project (the class was missing): drives the download dialog for a remix started
 * from the works feed. When every resource of the work is down, the model is turned into JSON off
 * the main thread and CameraActivity opens with it under "remix_model".
 */
final class RemixDownloadListener implements RemixModel.RemixDownLoadListener {
    final HomeFragment fragment;
    final DownloadDialog dialog;
    final RemixModel model;
    final WorkItemBean item;

    RemixDownloadListener(HomeFragment fragment, DownloadDialog dialog, RemixModel model, WorkItemBean item) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.model = model;
        this.item = item;
    }

    @Override
    public final void onProgress(int progress) {
        dialog.setProgress(progress);
    }

    @Override
    public final void onError() {
        ToastUtils.showToast(fragment.getActivity(), R.string.unkown_error);
        Analytics.recordSimpleEvent("z0107");
        // Nothing is opened: the dialog closes and the listener is detached.
        dialog.dismiss();
        model.removeListener();
    }

    @Override
    public final void onSuccess() {
        Analytics.recordSimpleEvent("z0106");
        AppLogger.debug(HomeFragment.TAG, "remix resources ready for " + item.getId());
        dialog.setProgress(100);
        model.removeListener();
        // Kept on the fragment so unsubscribe() can cancel it.
        fragment.task = new SubmitTask(this);
        fragment.task.execute();
    }

    /**
     * The dialog stays up through serialisation and is dismissed once the camera has been started.
     */
    static final class SubmitTask extends AsyncTask<Object, Void, String> {
        final RemixDownloadListener listener;

        SubmitTask(RemixDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        protected final String doInBackground(Object... params) {
            return new Gson().toJson(listener.model);
        }

        @Override
        protected final void onPostExecute(String json) {
            super.onPostExecute(json);
            Intent intent = new Intent(listener.fragment.getActivity(), CameraActivity.class);
            intent.putExtra("remix_model", json);
            listener.fragment.startActivity(intent);
            listener.dialog.dismiss();
        }
    }
}
