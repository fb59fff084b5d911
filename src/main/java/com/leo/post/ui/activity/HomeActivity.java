/*
 * Home screen that loads stored materials into MaterialStore, then hosts the camera inside
 * HomeBaseFragment. With a database session, it reads every material table, puts the built-in
 * filters from resources ahead of the stored ones, and requests effect info on an IO thread.
 * Touches are forwarded to the camera fragment first, and a new intent hides its choose layout.
 * cancelAll stops the effect request, each stored subscription and each stored download, and runs
 * both on destroy and on saving instance state.
 */
package com.leo.post.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.leo.network.RequestClient;
import com.leo.post.R;
import com.leo.post.app.MaterialStore;
import com.leo.post.app.PostApplication;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.FontModel;
import com.leo.post.model.FrameModel;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.LayoutModel;
import com.leo.post.model.MattModel;
import com.leo.post.model.MotionEffectModel;
import com.leo.post.model.StickerModel;
import com.leo.post.model.TemplateModel;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.helper.StudioHelper;
import com.leo.post.ui.fragment.CameraFragment;
import com.leo.post.ui.fragment.HomeBaseFragment;

import java.util.ArrayList;
import java.util.List;

import zlc.season.rxdownload.RxDownload;
import rx.schedulers.Schedulers;
import rx.Subscription;

public class HomeActivity extends AppCompatActivity implements FragmentInteractionListener {

  static final String TAG = HomeActivity.class.getSimpleName();

  private CameraFragment cameraFragment;
  private Subscription effectSubscription;
  RxDownload rxDownload;
  /**
   * cancelAll unsubscribes each entry and cancels each download id in downloadTaskIds; entries are
   * not removed, so the isUnsubscribed check keeps repeat calls harmless.
   */
  List<Subscription> subscriptions = new ArrayList<>();
  /**
   * Upper limit passed to RxDownload for downloads at once.
   */
  private int maxDownloadNumber = 10;
  List<String> downloadTaskIds = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a database session, no materials are loaded and no effect request is made, but the
    // layout is still set up below.
    if(PostApplication.getDaoSession()!=null) {
      rxDownload=RxDownload.getInstance()
          .maxDownloadNumber(maxDownloadNumber)
          .context(this);
      List<FontModel> fonts=PostApplication.getDaoSession().getFontModelDao().queryBuilder().list();
      List<FiltterModel> filters= PostApplication.getDaoSession().getFiltterModelDao().queryBuilder()
          .list();
      List<LayoutModel> layouts=PostApplication.getDaoSession().getLayoutModelDao().queryBuilder().list();
      List<TemplateModel> templates=PostApplication.getDaoSession().getTemplateModelDao().queryBuilder().list();
      List<MattModel> mattes=PostApplication.getDaoSession().getMattModelDao().queryBuilder().list();
      List<StickerModel> stickers=PostApplication.getDaoSession().getStickerModelDao().queryBuilder().list();
      List<FrameModel> frames=PostApplication.getDaoSession().getFrameModelDao().queryBuilder().list();
      List<MotionEffectModel> motionEffects=PostApplication.getDaoSession().getMotionEffectModelDao().queryBuilder().list();
      MaterialStore.Instance.setFonts(fonts);
      String[] filterNames = getResources().getStringArray(R.array.filter_names);
      // Inserting at index i keeps the built-ins in resource order ahead of the stored filters:
      // names [A, B] with stored [X] give [A, B, X]. Each id is the lowercased name, so "Warm"
      // becomes "warm".
      for (int i = 0; i < filterNames.length; i++) {
        FiltterModel filter = new FiltterModel();
        filter.setMName(filterNames[i]);
        filter.setMId(filterNames[i].toLowerCase());
        filters.add(i, filter);
      }
      MaterialStore.Instance.setFilters(filters);
      MaterialStore.Instance.setLayouts(layouts);
      MaterialStore.Instance.setTemplates(templates);
      MaterialStore.Instance.setFrames(frames);
      MaterialStore.Instance.setStickers(stickers);
      MaterialStore.Instance.setMattes(mattes);
      MaterialStore.Instance.addMotionEffects(motionEffects);
      // There is no observeOn, so HomeEffectSubscriber receives its callbacks on the IO thread.
      effectSubscription =
          RequestClient.Instance.getPosttoServiceApi().getEffectInfo(HeaderFactory.create())
              .subscribeOn(Schedulers.io())
              .subscribe(new HomeEffectSubscriber(this));

    }


    // The camera fragment can only be looked up after the layout is inflated.
    setContentView(R.layout.activity_home);
    cameraFragment =
        ((HomeBaseFragment) getSupportFragmentManager().findFragmentById(R.id.home_base)).getCameraFragment();
  }

  @Override protected void onResume() {
    super.onResume();
    StudioHelper.onActivityResumed(this);
  }

  @Override public void onFragmentInteraction(int type) {
  }

  @Override public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
    cancelAll();
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    // The camera fragment sees each touch before normal dispatch.
    cameraFragment.onScreenTouch(ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    cancelAll();
  }

  private void cancelAll() {
    if (effectSubscription != null && !effectSubscription.isUnsubscribed()) {
      effectSubscription.unsubscribe();
      // Cleared so a later cancelAll skips this request.
      effectSubscription = null;
    }
    for (Subscription everySubscription : subscriptions) {
      if (everySubscription != null && !everySubscription.isUnsubscribed()) {
        everySubscription.unsubscribe();
      }
    }
    for (String everyDownloadId : downloadTaskIds) {
      rxDownload.cancelServiceDownload(everyDownloadId);
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Each new intent to this running activity hides the camera's choose layout.
    cameraFragment.hideChooseLayout();
  }
}
