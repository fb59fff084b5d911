package com.leo.post.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.VideoView;

import com.leo.post.R;

/**
 * First-use guide for matting: a looping clip of the gesture over a still picture of it, and one
 * button (whose listener closes the dialog).
 */
public class MattGuideDialog extends Dialog implements MediaPlayer.OnPreparedListener {

    private final Activity activity;
    private final VideoView videoView;
    private final ImageView imageView;
    private final View button;

    public MattGuideDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_matt_guide);
        videoView = (VideoView) findViewById(R.id.guide_video);
        imageView = (ImageView) findViewById(R.id.guide_image);
        button = findViewById(R.id.guide_button);
        videoView.setOnPreparedListener(this);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * raw: the clip's raw resource; image: shown until the clip is ready.
     */
    public void setGuideMedia(int raw, int image) {
        imageView.setImageResource(image);
        imageView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + raw));
    }

    @Override
    public void show() {
        super.show();
        videoView.start();
    }

    @Override
    public void dismiss() {
        videoView.stopPlayback();
        super.dismiss();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        imageView.setVisibility(View.GONE);
    }
}
