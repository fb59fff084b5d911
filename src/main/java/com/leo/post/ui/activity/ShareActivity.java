/*
 * Screen that receives a saved video's "path" extra and offers share targets in a grid. onCreate
 * registers WeChat sharing, posts a RefreshHomeListEvent and queues a message for ShareHandler,
 * which holds the activity weakly, posts HideProgressEvent, plays the success animation once and
 * shows the saved toast. shareGif sends the gif file beside the video, or converts the video first
 * while showProgress and hideProgress toggle the loading overlay. The close button and back both
 * finish every activity except home and open WorksActivity.
 */
package com.leo.post.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.network.bus.RxBus;
import com.leo.network.event.HideProgressEvent;
import com.leo.network.event.RefreshHomeListEvent;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.PostApplication;
import com.leo.post.ui.widget.LeoGridView;
import com.leo.post.util.ShareManager;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.VideoUtils;
import com.leo.post.util.WeChatShare;

import java.io.File;
import java.lang.ref.WeakReference;

public class ShareActivity extends BaseActivity {

    private BaseAdapter adapter;
    private LeoGridView gridView;
    private ImageView successView;
    private View closeView;
    String path;

    View progressView;
    AnimationDrawable loadingAnimation;
    
    int selectedIndex = -1;

    private ShareHandler handler;

    long lastClickTime = 0;
    int clickIntervalMs = 2000;

    public ShareActivity() {
        // The adapter is created in the constructor, so it already exists when onCreate attaches
        // it to the grid.
        adapter = new ShareItemAdapter(this);
    }

    // Shares the gif next to the given file, converting it first when it does not exist yet
    void shareGif(int platform, String videoPath) {
        // Swaps everything after the last dot for ".gif", so /sdcard/a/clip.mp4 becomes
        // /sdcard/a/clip.gif; a path with no dot makes substring throw
        // StringIndexOutOfBoundsException.
        String gifPath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".gif";
        if (new File(gifPath).exists()) {
            // Platform 3 goes to WeChat as an emoji with the arrow image as thumbnail; the others
            // use shareToApp with request code 100, which onActivityResult checks.
            if (platform == 3) {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.arrow);
                WeChatShare.getInstance().sendEmoji(gifPath, "share", thumb, 0);
            } else {
                ShareManager.getInstance().shareToApp(this, platform, gifPath, 100, true);
            }
        } else {
            // Converts at the video's own width and height. On success ShareCompressCallback takes
            // over; a false return shows a toast and hides progress here.
            int[] size = VideoUtils.getVideoSize(videoPath);
            if (!ShareManager.getInstance().compressVideo(videoPath, gifPath, size[0], size[1],
                    new ShareCompressCallback(this, platform, gifPath))) {
                ToastUtils.showToast(this, R.string.fail_to_gif);
                hideProgress();
            }
        }
    }

    void showProgress() {
        // Shows the overlay and starts its frame animation; hideProgress reverses both.
        progressView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        hideTopView(false);
        WeChatShare.getInstance().registerWeChat();
        path = getIntent().getStringExtra("path");

        
        gridView = (LeoGridView) findViewById(R.id.recycler);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ShareItemClickListener(this));

        closeView = findViewById(R.id.close_tv);
        closeView.setOnClickListener(this);
        successView = (ImageView) findViewById(R.id.edit_success);
        progressView = findViewById(R.id.vid_to_gif_progress);

        // The message is handled on the main looper only after onCreate returns, so successView
        // and loadingAnimation are already assigned when ShareHandler reads them.
        handler = new ShareHandler(new WeakReference<>(this));
        handler.sendEmptyMessage(0);

        RxBus.getDefault().post(new RefreshHomeListEvent());

        ImageView loadingImageView = (ImageView) findViewById(R.id.loading_iv);
        // The loading image's drawable is cast to AnimationDrawable, so the layout must give it a
        // frame animation.
        loadingAnimation = (AnimationDrawable) loadingImageView.getDrawable();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.close_tv) {
            Analytics.recordSimpleEvent("z2201");
            PostApplication.getInstance().finishActivitiesExceptHome();
            startActivity(new Intent(this, WorksActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back clears the stack the same way as the close
        // button instead of just popping this screen.
        PostApplication.getInstance().finishActivitiesExceptHome();
        startActivity(new Intent(this, WorksActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from shareToApp; one event is recorded when it returns OK and a
        // different one for any other result.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Analytics.recordSimpleEvent("z2204");
        } else if (requestCode == 100 && resultCode != RESULT_OK) {
            Analytics.recordSimpleEvent("z2205");
        }
    }

    final void hideProgress() {
        progressView.setVisibility(View.GONE);
        loadingAnimation.stop();
    }

    private static final class ShareHandler extends Handler {

        private WeakReference<ShareActivity> activityRef;

        public ShareHandler(WeakReference<ShareActivity> ref) {
            super();
            activityRef = ref;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShareActivity activity = activityRef.get();
            RxBus.getDefault().post(new HideProgressEvent(true));
            AnimationDrawable gifAnimation = (AnimationDrawable) activity.successView.getDrawable();
            // One-shot mode plays the success frames a single time and stops on the last one.
            gifAnimation.setOneShot(true);
            gifAnimation.start();
            ToastUtils.showToast(activity, R.string.saved_to_local_album);
            Analytics.recordSimpleEvent("z2202");
        }
    }

    final class ItemHolder {
        ImageView imageView;
        TextView textView;

        public ItemHolder(View v) {
            imageView = (ImageView) v.findViewById(R.id.iv);
            textView = (TextView) v.findViewById(R.id.tv);
        }
    }
}
