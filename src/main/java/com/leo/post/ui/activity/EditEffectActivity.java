/*
 * Shows one effect over a photo or video so the user can place and tune it, then returns the
 * placement to the caller. onCreate reads the source and effect id from the launch intent and
 * starts a background bitmap load unless in screen mode. It then adds an EffectLayout that either
 * fills the content area or is as tall as the display is wide. For known effect ids an animated
 * hint plays until the first touch. Done returns the placement under "point" and the strength
 * under "strength" with RESULT_OK, while cancel finishes with no result set.
 */
package com.leo.post.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.leo.post.R;
import com.leo.post.studio.EffectFactory;
import com.leo.post.studio.EffectLayout;
import com.leo.post.ui.widget.AnimationView;
import com.leo.post.util.DisplayUtil;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;


public class EditEffectActivity extends AppCompatActivity
        implements View.OnClickListener {

    ImageView bgImage;
    String videoPath;
    EffectLayout effectLayout;
    Bitmap bitmap;
    AnimationView animationView;
    TextView strengthTv;
    Uri dataUri;
    View tipLayout;
    private TextView tipText;
    private String effectId;
    boolean isVideo = false;
    private SeekBar strengthSeekBar;
    private LinearLayout contentLayout;
    /**
     * From "extra_screen": when true, no bitmap is loaded and the EffectLayout fills the content
     * layout.
     */
    private boolean isScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_effect);
        bgImage = (ImageView) findViewById(R.id.effect_bg_iv);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        strengthSeekBar = (SeekBar) findViewById(R.id.strength_sb);
        strengthTv = (TextView) findViewById(R.id.strength_tv);
        animationView = (AnimationView) findViewById(R.id.frame);
        tipText = (TextView) findViewById(R.id.tip_text);
        tipLayout = findViewById(R.id.tip_layout);

        strengthSeekBar.setOnSeekBarChangeListener(new EffectSeekBarListener(this));

        Intent intent = getIntent();
        isVideo = intent.getBooleanExtra("extra_is_video", false);
        videoPath = intent.getStringExtra("video_path");
        dataUri = intent.getData();
        effectId = intent.getStringExtra("effect_id");
        isScreen = intent.getBooleanExtra("extra_screen", false);

        if (!isScreen) {
            // The bitmap is produced on a computation thread and delivered to BitmapLoadObserver
            // on the main thread.
            Observable.create(new BitmapEmitAction(this))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapLoadObserver(this));
        }
        // Inflated with the application context and no parent, so the layout params given to
        // addView below decide its size.
        effectLayout = (EffectLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.effect_layout, null);
        effectLayout.setIsVideo(isVideo);
        if (isVideo) {
            effectLayout.setVideoSource(videoPath);
        } else {
            // For photos the source is the path of the intent's data Uri, so a photo launch must
            // carry data.
            effectLayout.setPhotoSource(dataUri.getPath());
        }
        if (isScreen) {
            contentLayout.addView(effectLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            // The height equals the display width in pixels, e.g. 1080 on a 1080-wide screen,
            // giving an area as tall as the display is wide.
            contentLayout.addView(effectLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().widthPixels));
        }

        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.done_tv).setOnClickListener(this);

        effectLayout.setDynamicEffectId(effectId);

        // Known ids show the hint. Group one plays the 19 dianyidian frames, and group two plays
        // the 26 tumo frames at 240 dp square. Frames are 100 ms apart, so one pass takes 1.9 s or
        // 2.6 s.
        if (EffectFactory.isKnownEffect(effectId)) {
            if (EffectFactory.isGroupOne(effectId)) {
                animationView.setAnimList(dianyidianFrames);
                animationView.setAnimInterval(100);
                tipText.setText(R.string.draw_effect_point_tip);
            } else if (EffectFactory.isGroupTwo(effectId)) {
                animationView.setSize(new int[]{
                        DisplayUtil.dpToPx(getApplicationContext(), 240.0f),
                        DisplayUtil.dpToPx(getApplicationContext(), 240.0f)
                });
                animationView.setAnimList(tumoFrames);
                animationView.setAnimInterval(100);
                tipText.setText(R.string.draw_effect_zone_tip);
            }
            tipLayout.setVisibility(View.VISIBLE);
            animationView.setStopListener(new AnimationStopListener(this));
        }
    }

    private int[] dianyidianFrames = {
            R.drawable.dianyidian_000,
            R.drawable.dianyidian_001,
            R.drawable.dianyidian_002,
            R.drawable.dianyidian_003,
            R.drawable.dianyidian_004,
            R.drawable.dianyidian_005,
            R.drawable.dianyidian_006,
            R.drawable.dianyidian_007,
            R.drawable.dianyidian_008,
            R.drawable.dianyidian_009,
            R.drawable.dianyidian_010,
            R.drawable.dianyidian_011,
            R.drawable.dianyidian_012,
            R.drawable.dianyidian_013,
            R.drawable.dianyidian_014,
            R.drawable.dianyidian_015,
            R.drawable.dianyidian_016,
            R.drawable.dianyidian_017,
            R.drawable.dianyidian_018,
    };

    private int[] tumoFrames = {
            R.drawable.tumo_001,
            R.drawable.tumo_002,
            R.drawable.tumo_003,
            R.drawable.tumo_004,
            R.drawable.tumo_005,
            R.drawable.tumo_006,
            R.drawable.tumo_007,
            R.drawable.tumo_008,
            R.drawable.tumo_009,
            R.drawable.tumo_010,
            R.drawable.tumo_011,
            R.drawable.tumo_012,
            R.drawable.tumo_013,
            R.drawable.tumo_014,
            R.drawable.tumo_015,
            R.drawable.tumo_016,
            R.drawable.tumo_017,
            R.drawable.tumo_018,
            R.drawable.tumo_019,
            R.drawable.tumo_020,
            R.drawable.tumo_021,
            R.drawable.tumo_022,
            R.drawable.tumo_023,
            R.drawable.tumo_024,
            R.drawable.tumo_025,
            R.drawable.tumo_026,
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The first touch of any kind dismisses the hint and stops its animation, and the same
        // event still reaches the effect layout.
        if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
            tipLayout.setVisibility(View.GONE);
            animationView.stop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                // Finishes without setResult, so the caller gets the default cancelled result.
                finish();
                break;
            case R.id.done_tv:
                Intent intent = new Intent();
                // The type of the "point" extra depends on the group: a single point for group
                // one, a parcelable list of track points for group two, and nothing for any other
                // id.
                if (EffectFactory.isGroupOne(effectId)) {
                    intent.putExtra("point", effectLayout.getPoint());
                } else if (EffectFactory.isGroupTwo(effectId)) {
                    intent.putParcelableArrayListExtra("point", effectLayout.getTrackPoint());
                }
                // Strength is sent for every id, taken from the effect layout's getDynamicPrecent.
                intent.putExtra("strength", effectLayout.getDynamicPrecent());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap once the screen is gone, only if one was set and it is not already
        // recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
