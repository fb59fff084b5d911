/*
 * Lets the user place a frame over a photo or video and returns the chosen position, scale and
 * rotation to the caller. onCreate reads the source, frame id and any earlier transform from the
 * intent, then builds either the video or the photo studio and puts it into the content layout.
 * Done reads the transform back from the render studio and returns it under the same
 * "extra_traslate" key it was read from. An Rx stream started in onCreate runs on a computation
 * thread and delivers to an observer on the main thread. onDestroy unsubscribes that stream and
 * recycles the held bitmap.
 */
package com.leo.post.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leo.post.R;
import com.leo.post.app.update.EffectManager;
import com.leo.post.model.FrameModel;
import com.leo.post.studio.GLStudioView;
import com.leo.post.studio.GLVideoStudioView;
import com.leo.post.studio.StudioLayout;
import com.leo.post.studio.effect.filter.VideoStudioLayout;
import com.leo.post.util.PrefsUtils;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;


public class FrameEditActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Picks which studio pair gets built; onClick reads from the matching view, so this flag must
   * not change after onCreate.
   */
  boolean isVideo = false;
  String videoPath;
  Uri sourceUri;

  private GLStudioView glPhotoView;
  private GLVideoStudioView glVideoView;
  private FrameModel frameModel;
  private float[] translate;
  private StudioLayout photoStudioLayout;
  private VideoStudioLayout videoStudioLayout;
  private LinearLayout contentLayout;
  /**
   * bitmap is recycled in onDestroy when it is set and not yet recycled.
   */
  View toastLayout; AnimationDrawable tapAnim; Bitmap bitmap;
  ImageView frameBgView;
  private Subscription frameSubscription;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_frame_edit);
    frameBgView = (ImageView) findViewById(R.id.frame_bg_iv);
    contentLayout = (LinearLayout) findViewById(R.id.layout_content);
    Intent intent = getIntent();
    isVideo = intent.getBooleanExtra("extra_is_video", false);
    videoPath = intent.getStringExtra("video_path");
    sourceUri = intent.getData();
    String frameId = intent.getStringExtra("extra_frame_id");
    frameModel = EffectManager.Instance.getFrameModel(frameId);
    // Null when the caller passes no earlier transform; the studio is then left at its default
    // placement.
    translate = intent.getFloatArrayExtra("extra_traslate");
    // FrameEditOnSubscribe and FrameEditBitmapObserver both receive this activity; the work runs
    // on the computation scheduler and the observer is called on the main thread.
    frameSubscription = Observable.create(new FrameEditOnSubscribe(this)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new FrameEditBitmapObserver(this));
    if (isVideo) {
      // Inflated with a null parent, so its size comes only from the params set in addStudioView.
      videoStudioLayout = (VideoStudioLayout) LayoutInflater.from(getApplicationContext())
          .inflate(R.layout.edit_video_layout, null);
      glVideoView = (GLVideoStudioView) videoStudioLayout.findViewById(R.id.gl_view);
      glVideoView.setSourcePath(videoPath);
      videoStudioLayout.addFrame(frameModel);
      if (translate != null) {
        glVideoView.loadRenderStudioTranslate(translate);
      }
      videoStudioLayout.setCanHandleVideo(true);
      addStudioView(videoStudioLayout);
    } else {
      photoStudioLayout = (StudioLayout) LayoutInflater.from(getApplicationContext())
          .inflate(R.layout.edit_photo_layout, null);
      glPhotoView = (GLStudioView) photoStudioLayout.findViewById(R.id.gl_view);
      // Photo mode needs the intent's data Uri; the file path comes from getPath() of that Uri.
      glPhotoView.setSourcePath(sourceUri.getPath());
      photoStudioLayout.addFrame(frameModel);
      if (translate != null) {
        glPhotoView.loadRenderStudioTranslate(translate);
      }
      photoStudioLayout.setCanHandlePhoto(true);
      addStudioView(photoStudioLayout);
    }
    findViewById(R.id.cancel_tv).setOnClickListener(this);
    findViewById(R.id.done_tv).setOnClickListener(this);
    // The flag is cleared before the tip is shown, so it appears once even if the screen closes
    // within the 3 seconds.
    if(PrefsUtils.getBooleanDefaultTrue("show_frame_toast")){
      PrefsUtils.putBoolean("show_frame_toast",false);
      toastLayout=findViewById(R.id.toast_layout);
      toastLayout.setVisibility(View.VISIBLE);
      ImageView tapAnimIv=(ImageView)findViewById(R.id.tap_anim);
      tapAnim= (AnimationDrawable) tapAnimIv.getDrawable();
      tapAnim.start();
      // The tip hides after 3000 ms or on the first touch, whichever comes first; both paths stop
      // the tap animation.
      toastLayout.postDelayed(new Runnable() {
        @Override public void run() {
          tapAnim.stop();
          toastLayout.setVisibility(View.GONE);
        }
      },3000);
      toastLayout.setOnTouchListener(new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
          tapAnim.stop();
          toastLayout.setVisibility(View.GONE);
          // Returning false leaves the touch unconsumed, so the view still handles it normally.
          return false;
        }
      });
    }
  }

  private void addStudioView(View v) {
    // Height is set to the screen width, so the studio is square when the content layout spans the
    // screen; on a 1080-pixel-wide screen it is 1080 by 1080.
    LinearLayout.LayoutParams
        layoutParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            getResources().getDisplayMetrics().widthPixels);
    contentLayout.addView(v, layoutParams);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel_tv:
        // No result is set here, so the caller receives RESULT_CANCELED and keeps its old
        // transform.
        finish();
        break;
      case R.id.done_tv:
        if (isVideo) {
          float[] translate = glVideoView.getRenderStudio().getTranslate();
          float scale = glVideoView.getRenderStudio().getScaleFactor();
          float r = glVideoView.getRenderStudio().getRotationAngle();
          // Layout is {translate[0], translate[1], scale, rotation}. Only the first two elements
          // of the translate are kept, and readers of the result depend on this order.
          this.translate = new float[] { translate[0], translate[1], scale, r };
        } else {
          // Same four-value layout as the video branch.
          float[] translate = glPhotoView.getRenderStudio().getTranslate();
          float scale = glPhotoView.getRenderStudio().getScaleFactor();
          float r = glPhotoView.getRenderStudio().getRotationAngle();
          this.translate = new float[] { translate[0], translate[1], scale, r };
        }

        // The result uses the same key the transform was read from in onCreate, so it can be
        // passed back in unchanged.
        Intent intent = new Intent();
        intent.putExtra("extra_traslate", translate);
        setResult(RESULT_OK, intent);
        finish();
        break;
      default:
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (frameSubscription != null) {
      // Stops the observer from being called after the activity is gone.
      frameSubscription.unsubscribe();
    }
    if (bitmap != null && bitmap.isRecycled() == false) {
      bitmap.recycle();
    }
  }
}
