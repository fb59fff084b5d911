/*
 * Lets the user crop an image and returns the crop as a JPEG file. The intent supplies the image
 * path, a shape type, a clip height, a border width and a horizontal padding, and these configure
 * ClipViewLayout before the user acts. Cancel finishes with no result. Select takes the clipped
 * bitmap, writes it at quality 90 into a timestamped file in the external cache directory,
 * recycles the bitmap and finishes with RESULT_OK and the file's Uri. If the crop is null, opening
 * the file throws an IOException or compress fails, the error is logged and the screen stays open
 * with no result set.
 */
package com.leo.post.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.ui.widget.ClipViewLayout;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ClipImageActivity extends Activity implements View.OnClickListener {
    private final String TAG = ClipImageActivity.class.getSimpleName();


    private int shapeType;
    private ClipViewLayout clipView;
    private String imagePath;

    private int clipHeight = 0;
    private int clipBorderWidth = 0;

    private int clipHorizontalPadding = 0;
    private View cancelButton;
    private View selectButton;
    private View fullShadeBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen theme must be set before super.onCreate and setContentView so that it
        // applies when the window and views are created.
        setTheme(R.style.AppTheme_FullScreen);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);

        // The shape type defaults to 1 when the extra is absent, and the three sizes default to 0.
        shapeType = getIntent().getIntExtra("extra_shape_type", 1);
        clipHeight = getIntent().getIntExtra("extra_clip_height", 0);
        clipBorderWidth = getIntent().getIntExtra("extra_clipborder_width", 0);
        clipHorizontalPadding = getIntent().getIntExtra("extra_clip_horpadding", 0);
        Log.i("android", "type: " + shapeType);
        imagePath = getIntent().getStringExtra("path");
        clipView = (ClipViewLayout) findViewById(R.id.clipViewLayout1);

        clipView.setImageSrc(imagePath);

        // Type 3 uses the caller's clip height. When that height equals the screen height, the
        // full-screen shade view is shown as well.
        if (shapeType == 3) {
            clipView.setClipHeight(clipHeight);
            clipView.clipPostInvalidate();
            if(clipHeight == DisplayUtil.getScreenHeight()){
                fullShadeBackground = findViewById(R.id.full_shade_bg);
                fullShadeBackground.setVisibility(View.VISIBLE);
            }
        }


        // Type 2 uses the screen width as the clip height, giving a square clip as wide as the
        // display.
        if (shapeType == 2) {
            clipView.setClipHeight(DisplayUtil.getScreenWidth());

        }

        // For any type other than 1, the border width, padding and type are pushed to the clip
        // view and a redraw is posted. Type 1 sets none of these.
        if (shapeType != 1) {
            clipView.setClipBorderWidth(clipBorderWidth);
            clipView.setHorizontalPadding(clipHorizontalPadding);
            clipView.setClipType(shapeType);
            clipView.clipPostInvalidate();
        }

        cancelButton = findViewById(R.id.btn_cancel);
        selectButton = findViewById(R.id.btn_select);
        cancelButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_select:
                // A null from clip() stops here with an error log, no file and no result.
                final Bitmap zoomedCropBitmap = clipView.clip();

                if (zoomedCropBitmap == null) {
                    AppLogger.error(TAG, "zoomedCropBitmap == null");
                    return;
                }

                // The name joins cropped_, the current time in milliseconds and .jpg, so each crop
                // writes a new file in the app's external cache directory.
                Uri mSaveUri = Uri.fromFile(new File(PostApplication.getAppContext().getExternalCacheDir(),
                        "cropped_" + System.currentTimeMillis() + ".jpg"));
                if (mSaveUri != null) {
                    OutputStream outputStream = null;
                    try {
                        outputStream = getContentResolver().openOutputStream(mSaveUri);
                        // A false from compress means the JPEG was not fully written. That case is
                        // logged and returns before any result is set.
                        if (outputStream != null && !zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG,
                                90, outputStream)) {
                            AppLogger.error(TAG, "Cannot write file: " + mSaveUri);
                            return;
                        }
                    } catch (IOException ex) {
                        // A failed open is logged and the screen stays open with no result set.
                        AppLogger.error(TAG, "Cannot open file: " + mSaveUri);
                        return;
                    } finally {
                        // The finally block closes the stream on every way out of the try,
                        // including both early returns.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The bitmap is recycled only after the write, once the file holds the result.
                    if (zoomedCropBitmap != null && !zoomedCropBitmap.isRecycled()) {
                        zoomedCropBitmap.recycle();
                    }
                    // The caller receives the saved file's Uri as the result intent's data.
                    Intent intent = new Intent();
                    intent.setData(mSaveUri);
                    setResult(RESULT_OK, intent);
                    finish();
                }
        }
    }
}
