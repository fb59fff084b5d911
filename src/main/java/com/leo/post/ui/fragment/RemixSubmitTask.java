/*
 * Serializes the downloaded remix model to JSON with Gson in the background. Then, on the main
 * thread, it opens CameraActivity with that JSON as the "remix_model" extra and closes the
 * download dialog.
 */
package com.leo.post.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.leo.post.ui.activity.CameraActivity;
import com.leo.post.util.AppLogger;

final class RemixSubmitTask extends AsyncTask {

    final RemixDownloadCallback callback;


    RemixSubmitTask(RemixDownloadCallback callback){
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String json = new Gson().toJson(callback.model);
        AppLogger.debug(callback.fragment.TAG,"json  =  " + json);
        return json;
    }

    @Override
    protected void onPostExecute(Object o) {
        String result = (String) o;
        super.onPostExecute(result);
        Intent intent = new Intent(callback.fragment.getActivity(), CameraActivity.class);
        intent.putExtra("remix_model", result);
        callback.fragment.startActivity(intent);

        // The dialog is closed only after the activity has been started.
        callback.dialog.dismiss();

    }
}
