/*
 * Lets the user paint a region over a photo and saves that region as a PNG mask. The photo comes
 * from the intent's data Uri and is decoded from its path into RegionPaintView. On a re-edit
 * launch, the earlier mask stored in the file named region in the external cache directory is
 * loaded back as the zone. Unless extra_screen is set, an Rx pipeline also runs
 * ThumbnailOnSubscribe on the computation scheduler and delivers to CutPhotoBitmapSubscriber on
 * the main thread. Buttons switch paint-view modes, reset the view, cancel, or confirm. Confirm
 * writes the region bitmap over that same cache file and returns its path.
 */
package com.leo.post.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.ui.popup.ToastPopup;
import com.leo.post.ui.widget.RegionPaintView;
import com.leo.post.util.PrefsUtils;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

public class CutPhotoActivity extends AppCompatActivity implements View.OnClickListener {
   static final String TAG = CutPhotoActivity.class.getSimpleName();
   RegionPaintView paintView;
   private boolean extraScreen = false;
   float smallPaintSize = 0.0f;
   private float bigPaintSize = 0.0f;
   float paintSizeDelta = 0.0f;
   private View applyButton;
   private View rubberButton;
   private SeekBar strengthSeekBar;
   /**
    * This bitmap is recycled in onDestroy when it is set and not already recycled.
    */
   Bitmap cachedBitmap;
   ToastPopup cutToast;

   /**
    * The handler holds only a weak reference to the activity, so a pending delayed message does
    * not keep a finished activity reachable. On delivery it records an analytics event and shows
    * the cut toast. Any exception thrown in that step is printed and swallowed.
    */
   private static final class CutToastHandler extends Handler {
      WeakReference<CutPhotoActivity> activityRef;

      CutToastHandler(WeakReference<CutPhotoActivity> act) {
         activityRef = act;
      }

      @Override
      public final void handleMessage(Message msg) {
         super.handleMessage(msg);
         // If the reference has been cleared, the message is dropped without effect.
         if (activityRef != null && activityRef.get() != null) {
            CutPhotoActivity cutSplashActivity = activityRef.get();
            try {
               Analytics.recordSimpleEvent("z0902");
               cutSplashActivity.cutToast.show();
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_cut_photo);
      // extra_screen defaults to false, so the thumbnail pipeline runs unless the caller sets it.
      extraScreen = getIntent().getBooleanExtra("extra_screen", false);
      paintView = (RegionPaintView) findViewById(R.id.paint_view);
      Uri uri = getIntent().getData();
      if (!extraScreen) {
         // The work runs on the computation scheduler, and its result is observed on the main
         // thread so the subscriber can touch views.
         Observable.create(new ThumbnailOnSubscribe(this, uri)).subscribeOn(Schedulers.computation())
               .observeOn(AndroidSchedulers.mainThread()).subscribe(new CutPhotoBitmapSubscriber(this));
      }
      // The source is decoded synchronously on the main thread from the Uri's path. The intent
      // must therefore carry a data Uri whose path names a local image file.
      Bitmap source = BitmapFactory.decodeFile(uri.getPath());
      paintView.setSource(source);
      // On a re-edit launch, the previously saved mask is read back only if it exists as a regular
      // file. Otherwise the view keeps no zone.
      if (getIntent().getBooleanExtra("re-edit", false)) {
         File zone = new File(getExternalCacheDir(), "region");
         if (zone.exists() && zone.isFile()) {
            Bitmap zoneBitmap = BitmapFactory.decodeFile(zone.getAbsolutePath());
            paintView.setZone(zoneBitmap);
         }
      }
      // Both brush sizes are read as whole pixels from dimension resources, and paintSizeDelta is
      // their span.
      smallPaintSize = (float) getResources().getDimensionPixelSize(R.dimen.small_paint_size);
      bigPaintSize = (float) getResources().getDimensionPixelSize(R.dimen.big_paint_size);
      paintSizeDelta = bigPaintSize - smallPaintSize;
      applyButton = findViewById(R.id.apply_iv);
      rubberButton = findViewById(R.id.rubber_iv);
      // The apply button starts selected and the rubber button does not. onClick keeps exactly one
      // of the two selected.
      applyButton.setSelected(true);
      applyButton.setOnClickListener(this);
      rubberButton.setOnClickListener(this);
      findViewById(R.id.reset_iv).setOnClickListener(this);
      findViewById(R.id.confirm_tv).setOnClickListener(this);
      findViewById(R.id.cancel_tv).setOnClickListener(this);
      cutToast = new ToastPopup(findViewById(R.id.activity_cut_picture), R.layout
            .cut_photo_toast, Gravity.CENTER, this.getApplicationContext());
      // The toast preference defaults to true. When it is true, the handler shows the toast 500 ms
      // after creation.
      boolean show = PrefsUtils.getBooleanDefaultTrue("show_cut_toast");
      if (show) {
         new CutToastHandler(new WeakReference<>(this)).sendEmptyMessageDelayed(0, 500L);
      }
      this.paintView.setDrawListener(new CutPhotoRegionListener(this));
      strengthSeekBar = (SeekBar) findViewById(R.id.strength_sb);
      strengthSeekBar.setProgressDrawable(getResources().getDrawable(R.mipmap.matting_progress));
      strengthSeekBar.setOnSeekBarChangeListener(new PaintWidthSeekBarListener(this));
      // The starting width is the midpoint of the two sizes. For example, small 10 and big 30 give
      // a delta of 20 and a width of 10 + 20/2 = 20. The seek bar then starts at progress 50.
      paintView.setPaintWidth(smallPaintSize + paintSizeDelta / 2.0f);
      strengthSeekBar.setProgress(50);
   }

   @Override
   public void finish() {
      // The back animation is set right after super.finish, and the paint view is released on
      // every finish, including cancel and confirm.
      super.finish();
      overridePendingTransition(R.anim.back_in_anim, R.anim.back_out_anim);
      paintView.release();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The cached bitmap is freed here only if it was set and is still live, so a double recycle
      // cannot happen.
      if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
         cachedBitmap.recycle();
      }
   }


   @Override
   public void onClick(View v) {
      Intent result;
      Bitmap regionBitmap;
      FileOutputStream out;
      File saveZone;
      boolean saved;
      switch (v.getId()) {
         case R.id.cancel_tv:
            Analytics.recordSimpleEvent("z0909");
            finish();
            return;
         case R.id.confirm_tv:
            Analytics.recordSimpleEvent("z0910");
            // The region is written as PNG into the cache file named region, overwriting any
            // earlier mask. This is the same file a re-edit launch loads. PNG is lossless, so the
            // quality value of 100 has no effect.
            regionBitmap = paintView.getRegionBitmap();
            saveZone = new File(getExternalCacheDir(), "region");
            out = null;
            // the result is OK only when the region was written and the stream closed cleanly
            saved = true;
            try {
               out = new FileOutputStream(saveZone);
               saved = regionBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
               e.printStackTrace();
               saved = false;
            } finally {
               if (out != null) {
                  try {
                     out.flush();
                     out.close();
                  } catch (IOException e1) {
                     e1.printStackTrace();
                     saved = false;
                  }
               }
               // The region bitmap is recycled whether or not the save worked.
               if (regionBitmap != null && !regionBitmap.isRecycled()) {
                  regionBitmap.recycle();
               }
               // The path extra is sent even on failure, paired with RESULT_CANCELED, and the
               // screen always finishes.
               result = new Intent();
               result.putExtra("path", saveZone.getAbsolutePath());
               setResult(saved ? RESULT_OK : RESULT_CANCELED, result);
               finish();
            }

            break;
         case R.id.apply_iv:
            Analytics.recordSimpleEvent("z0904");
            // The apply and rubber buttons call opposite paint-view modes and flip both buttons'
            // selection, so only the pressed one shows as selected.
            paintView.makeEraserPaint();
            rubberButton.setSelected(false);
            applyButton.setSelected(true);
            break;
         case R.id.reset_iv:
            Analytics.recordSimpleEvent("z0901");
            // Reset changes only the paint view. Brush mode and button selection stay as they
            // were.
            paintView.backPosition();
            paintView.clear();
            break;
         case R.id.rubber_iv:
            Analytics.recordSimpleEvent("z0906");
            paintView.makePaintEraser();
            rubberButton.setSelected(true);
            applyButton.setSelected(false);
            break;
         default:
            break;
      }
   }
}
