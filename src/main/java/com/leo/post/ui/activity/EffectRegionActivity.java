/*
 * onCreate fixes point or region mode from effect_id and shows only the matching paint view. It
 * decodes the photo on the main thread as that view's source and blurs a copy on the computation
 * scheduler, delivered through EffectRegionBitmapObserver. Paint, point and seek events go to
 * helper listeners built with this activity. Done builds the result from the bar and the active
 * view and finishes, while Cancel finishes with no result set.
 */
package com.leo.post.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.leo.post.R;
import com.leo.post.studio.EffectFactory;
import com.leo.post.ui.widget.PointPaintView;
import com.leo.post.ui.widget.RegionPaintView;
import com.leo.post.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Places a photo effect: over a blurred copy of the photo (intent data) the user either taps the
 * point a point effect starts from (effect_id of group one) or paints the region an area effect
 * covers, and sets its strength (0..100). Done returns "point" (a PointF) or "path" (the region
 * as a PNG in the external cache), plus "strength" as an int.
 */
public class EffectRegionActivity extends AppCompatActivity implements View.OnClickListener {

    static final String TAG = EffectRegionActivity.class.getSimpleName();

    Bitmap bitmap;
    TextView strengthText;
    private SeekBar strengthBar;
    private RegionPaintView regionView;
    private PointPaintView pointView;
    /**
     * Fixed in onCreate; it chooses the visible view, which view gets the source, and the shape of
     * the result.
     */
    private boolean pointEffect;
    /**
     * Full decoded photo given to the active paint view.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_region);
        Uri uri = getIntent().getData();
        String effectId = getIntent().getStringExtra("effect_id");
        // A missing effect_id means region mode.
        pointEffect = effectId != null && EffectFactory.isGroupOne(effectId);

        regionView = (RegionPaintView) findViewById(R.id.paint_view);
        pointView = (PointPaintView) findViewById(R.id.point_view);
        regionView.setVisibility(pointEffect ? View.GONE : View.VISIBLE);
        pointView.setVisibility(pointEffect ? View.VISIBLE : View.GONE);
        regionView.setDrawListener(new EffectRegionPaintListener(this));
        pointView.setDrawListener(new EffectRegionPointListener(this));

        strengthText = (TextView) findViewById(R.id.strength_tv);
        strengthBar = (SeekBar) findViewById(R.id.strength_sb);
        strengthBar.setMax(100);
        strengthBar.setOnSeekBarChangeListener(new EffectRegionSeekListener(this));
        // The listener is attached before the bar moves to 50 so it also sees the starting value.
        // The label is then set directly to match.
        strengthBar.setProgress(50);
        strengthText.setText(String.valueOf(strengthBar.getProgress()));

        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.done_tv).setOnClickListener(this);

        if (uri != null) {
            // decodeFile gives null for an unreadable file. Then neither view gets a source, but
            // the blur still starts.
            source = BitmapFactory.decodeFile(uri.getPath());
            if (source != null) {
                if (pointEffect) {
                    pointView.setSource(source);
                } else {
                    regionView.setSource(source);
                }
            }
            Observable.create(new EffectRegionUriOnSubscribe(this, uri))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EffectRegionBitmapObserver(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.done_tv:
                Intent result = new Intent();
                // An int in 0..100, from the bar's max of 100.
                result.putExtra("strength", strengthBar.getProgress());
                if (pointEffect) {
                    // The point comes straight from the point view; no file is written in point
                    // mode.
                    result.putExtra("point", pointView.getPoint());
                    setResult(RESULT_OK, result);
                } else {
                    // A fixed name in the external cache, so each Done overwrites the previous
                    // region.
                    File region = new File(getExternalCacheDir(), "effect_region");
                    Bitmap regionBitmap = regionView.getRegionBitmap();
                    // Stays false unless compression succeeds and the stream also closes.
                    boolean saved = false;
                    if (regionBitmap != null) {
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(region);
                            saved = regionBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (Exception e) {
                            AppLogger.error(TAG, "save region failed: " + e);
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception ignored) {
                                    // A failed close counts as not saved.
                                    saved = false;
                                }
                            }
                        }
                    }
                    // The path is always sent, so the caller must check the result code before
                    // reading the file.
                    result.putExtra("path", region.getAbsolutePath());
                    // No region bitmap, or any write failure, returns RESULT_CANCELED.
                    setResult(saved ? RESULT_OK : RESULT_CANCELED, result);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both views are released, even the one kept hidden.
        regionView.release();
        pointView.release();
    }
}
