/*
 * Hosts the gallery fragment and passes it the remix model, the matte flag and the full-screen
 * flag from the intent. When a remix model is given, a "select your photo" tip appears after a
 * delay, and the first touch anywhere closes it.
 */
package com.leo.post.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;

import com.leo.post.R;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.fragment.GalleryFragment;
import com.leo.post.ui.popup.ToastPopup;

public class GalleryActivity extends AppCompatActivity implements FragmentInteractionListener {

  private GalleryFragment galleryFragment;
  private String remixModel="";
  private ToastPopup tipToast;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery);
    galleryFragment =
        (GalleryFragment) getSupportFragmentManager().findFragmentById(R.id.gallery_fragment);
    // getStringExtra gives null when the extra is missing, replacing the "" default;
    // TextUtils.isEmpty treats null and "" alike.
    remixModel=getIntent().getStringExtra("remix_model");
    boolean isMatt=getIntent().getBooleanExtra("need_matt",false);
    if (!TextUtils.isEmpty(remixModel)) {
      tipToast=new ToastPopup(this.findViewById(R.id.activity_gallery), R.layout.more_sticker_toast, Gravity.CENTER, getApplicationContext());
      tipToast.setMessage(R.string.select_your_photo);
      tipToast.showWithDelay();
    }
    // Called even when remixModel is null or empty, so the fragment must accept both.
    galleryFragment.isFromRemix(remixModel,isMatt);
    boolean isFullScreen=getIntent().getBooleanExtra("full_screen",false);
    galleryFragment.setFullScreen(isFullScreen);
  }

  @Override
  public void onFragmentInteraction(int type) {

  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    if (tipToast != null && tipToast.isShowing()) {
      tipToast.dismiss();
    }
    // The tip is closed first, and the touch is still passed on to the views.
    return super.dispatchTouchEvent(ev);
  }
}
