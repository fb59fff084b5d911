/*
 * Shows download progress as a bar and a percent label that setProgress keeps in step. Cancel does
 * only what the View listener attached by the caller does; the two cancel setters do the same
 * thing.
 */
package com.leo.post.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.leo.post.R;

/**
 * Progress dialog for a download (0..100) with a cancel button; the cancel listener closes it.
 */
public class DownloadDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView progressText;
    private final View cancelView;

    public DownloadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        progressText = (TextView) findViewById(R.id.download_progress_tv);
        cancelView = findViewById(R.id.dialog_cancel);
        // A maximum of 100 lets progress be used as a percent directly: setProgress(37) fills 37%
        // of the bar and shows "37%".
        progressBar.setMax(100);
        // Starts at 0% so the label isn't blank before the first update.
        setProgress(0);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    /**
     * Each call replaces the listener set before.
     */
    public void setCancelCallback(View.OnClickListener listener) {
        setCancelClickListener(listener);
    }
}
