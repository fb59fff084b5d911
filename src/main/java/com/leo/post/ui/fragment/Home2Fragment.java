/*
 * Runs the home screen: a rotating sequence of downloaded banners, where videos play through
 * MediaPlayer on a TextureView and images go to a background ImageView, with a cross-fade between
 * them. It also shows the logged-in user's avatar and nickname. On the first surface availability,
 * stored banners are read from the local database into BannerListAction. requestBanners fetches
 * fresh ones, which saveBanners stores and starts downloading. VideoLoopHandler advances the
 * rotation by calling showNextBanner, which cycles through downloadedBanners using a growing
 * index. RxBus subscriptions keep the user views in step with login, logout and user events.
 * onDetach tears down the subscriptions, the task, the loop messages and the player.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.network.RequestClient;
import com.leo.network.bus.RxBus;
import com.leo.network.event.LogOutEvent;
import com.leo.network.event.LoginEvent;
import com.leo.network.event.UserEvent;
import com.leo.network.model.NetBannerModel;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.PostApplication;
import com.leo.post.model.BannerModel;
import com.leo.post.model.HeaderFactory;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.activity.LoginActivity;
import com.leo.post.ui.activity.MeActivity;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.ImageLoader;
import com.leo.post.util.UserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Home2Fragment extends Fragment implements View.OnClickListener {

    static final String TAG = Home2Fragment.class.getSimpleName();
    private FragmentInteractionListener listener;
    TextureView videoView;
    ImageView backgroundView;
    View videoHolder;
    private BannerSurfaceListener surfaceListener;
    /**
     * True while the current banner is a video, false for an image; set in showNextBanner.
     */
    private boolean videoMode = true;
    /**
     * Supplied by BannerSurfaceListener and cleared when the texture is destroyed; while null, a
     * video banner is cross-faded in but not played.
     */
    Surface surface;
    /**
     * Whichever AsyncTask was started last, either BannerAudioTask or BannerVideoTask; onDetach
     * cancels only this one.
     */
    private AsyncTask task;
    /**
     * Set to 1 each time a video banner starts.
     */
    int videoState;
    MediaPlayer mediaPlayer;
    /**
     * Subset of banners whose files are already on disk; this is the list the rotation cycles
     * through.
     */
    List<BannerModel> downloadedBanners = new ArrayList<>();
    /**
     * Every banner from the latest fetch, downloaded or not.
     */
    List<BannerModel> banners = new ArrayList<>();
    /**
     * 41 dp in pixels, also used as the width and height for loading the avatar.
     */
    int arrowOffset;
    /**
     * Milliseconds used by scaleDown and scaleUp.
     */
    int animDuration = 100;
    rx.Subscription feedSubscription;
    ImageView avatarView;
    TextView nicknameView;
    private rx.Subscription loginSubscription;
    private rx.Subscription userSubscription;
    private rx.Subscription logoutSubscription;
    private ImageView arrowView;
    private View moodView;
    private View photoButton;
    /**
     * One listener shared by the mood and photo buttons.
     */
    private View.OnTouchListener touchListener = new HomeTouchListener(this);

    static void scaleDown(Home2Fragment fragment, View view) {
        // Shrinks both axes from full size to 80% together over animDuration, with no completion
        // callback.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(fragment.animDuration);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    static void scaleUp(Home2Fragment fragment, View view, Animator.AnimatorListener listener) {
        // The reverse of scaleDown, from 80% back to full size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(fragment.animDuration);
        animatorSet.playTogether(scaleX, scaleY);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        // Any caller listener is added first, so it runs before AnimatorCleanupListener.
        animatorSet.addListener(new AnimatorCleanupListener(fragment, animatorSet));
        animatorSet.start();
    }

    // Stores the fetched banners; those already on disk become playable at once, the rest are downloaded.
    static void saveBanners(Home2Fragment fragment, List list) {
        List<BannerModel> models = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (NetBannerModel netModel : (List<NetBannerModel>) list) {
                BannerModel model = new BannerModel(netModel);
                // Each download status is reset to the banner's source URL and its derived local
                // path, and marked not downloading, before isDownloaded is checked.
                model.getDownStatus().setUrl(model.getMSrc());
                model.getDownStatus().initLocalPath();
                model.getDownStatus().setDownloading(false);
                models.add(model);
            }
            if (!models.isEmpty()) {
                fragment.banners.clear();
                fragment.banners.addAll(models);
                List<BannerModel> ready = new ArrayList<>();
                for (BannerModel model : fragment.banners) {
                    if (model.getDownStatus().isDownloaded()) {
                        ready.add(model);
                        continue;
                    }
                    model.startDown(new BannerDownloadListener(fragment, model));
                }
                if (!ready.isEmpty()) {
                    fragment.downloadedBanners.clear();
                    fragment.downloadedBanners.addAll(ready);
                    fragment.bannersReady = true;
                }
                // deleteAll then insertInTx, so the table ends up holding exactly this fetch.
                PostApplication.getDaoSession().getBannerModelDao().deleteAll();
                PostApplication.getDaoSession().getBannerModelDao().insertInTx(models);
            }
        }
    }

    /**
     * The argument is ignored; this always sets bannersReady to true and returns true.
     */
    static boolean markBannersReady(Home2Fragment fragment, boolean ready) {
        fragment.bannersReady = true;
        return true;
    }

    static void requestBanners(Home2Fragment fragment) {
        // Runs the request on the IO scheduler and delivers to BannerSubscriber on the main
        // thread; the subscription is kept so onDetach can cancel it.
        fragment.feedSubscription = RequestClient.Instance.getPosttoServiceApi().getBanner(HeaderFactory.create())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BannerSubscriber(fragment));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener holds only a weak reference, so the TextureView does not keep this fragment
        // alive.
        surfaceListener = new BannerSurfaceListener(new WeakReference<>(this));
        videoView = (TextureView) view.findViewById(R.id.video_view);
        videoView.setSurfaceTextureListener(surfaceListener);
        // Starts as the video view; crossFade always fades out whatever videoHolder refers to at
        // that moment.
        videoHolder = videoView;
        backgroundView = (ImageView) view.findViewById(R.id.home_bg_iv);
        avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
        nicknameView = (TextView) view.findViewById(R.id.nickname_tv);
        // Text shadow with a 2 dp radius, no x offset and a 1 dp downward offset.
        nicknameView.setShadowLayer(DisplayUtil.dpToPx(getContext(), 2), 0, DisplayUtil.dpToPx(getContext(), 1), getContext().getResources().getColor(R.color.magnifier_shadow_color));
        arrowView = (ImageView) view.findViewById(R.id.home_arrow_iv);
        avatarView.setOnClickListener(this);
        moodView = view.findViewById(R.id.goto_mood_iv);
        photoButton = view.findViewById(R.id.goto_photo_iv);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.arrow_up_down_anim);
        arrowView.startAnimation(animation);
        arrowOffset = DisplayUtil.dpToPx(getActivity().getApplicationContext(), 41);

        moodView.setOnTouchListener(touchListener);
        photoButton.setOnTouchListener(touchListener);

        // Pre-fills the header from the cached user; later changes arrive through the RxBus
        // subscriptions below.
        if (UserManager.Instance.isLoggedIn()){
            ImageLoader.Instance.loadResized(UserManager.Instance.getUser().getAvatar(), avatarView, arrowOffset, arrowOffset);
            nicknameView.setText(UserManager.Instance.getUser().getNickName());
        }

        // Created here because startVideo, the error path of showNextBanner, and
        // onSurfaceTextureDestroyed all use this handler.
        loopHandler = new VideoLoopHandler(new WeakReference<Home2Fragment>(this));
        view.findViewById(R.id.start_remixing).setOnClickListener(this);
        view.findViewById(R.id.home_arrow_iv).setOnClickListener(this);
        userSubscription = RxBus.getDefault().toObservable(UserEvent.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new UserEventAction(this), new UserInfoErrorAction(this));
        logoutSubscription = RxBus.getDefault().toObservable(LogOutEvent.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new UserInfoClearAction(this));
        // The login subscription is made only when no one is logged in at view creation; otherwise
        // it stays null.
        if (!UserManager.Instance.isLoggedIn()) {
            loginSubscription = RxBus.getDefault().toObservable(LoginEvent.class)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new UserInfoLoadAction(this), new EmptyAction(this));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_iv:
                // A logged-in user opens MeActivity with "from" set to 2, anyone else goes to
                // LoginActivity, and both paths record the same event.
                if (UserManager.Instance.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), MeActivity.class);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                Analytics.recordSimpleEvent("z0003");
                break;
            case R.id.start_remixing:
            // These two only record an analytics event here.
            case R.id.home_arrow_iv:
                Analytics.recordSimpleEvent("z0008");
                break;
        }
    }

    final void showNextBanner() {
        Analytics.recordSimpleEvent("z0012");
        // Requires a non-empty downloadedBanners. The index wraps around the list, e.g. index 5
        // with 3 banners shows position 2.
        int position = index % downloadedBanners.size();
        AppLogger.debug(TAG, "index = " + position);
        BannerModel model = downloadedBanners.get(position);
        String banner;
        // The file path is the download directory joined directly with the file name.
        banner = model.getDownStatus().getFileDir() + model.getDownStatus().getFileName();
        if (model.isVideo()) {
            videoMode = true;
            if (surface != null) {
                String id = model.getMId();
                int repeat = model.getMRepeat();
                videoState = 1;
                // Reusing a player means releasing it and building a new one that prepares
                // synchronously and starts; with no player yet, BannerAudioTask takes over
                // instead.
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(banner);
                        mediaPlayer.setSurface(surface);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.error(TAG, "message = " + e.getMessage());
                        // If setup fails, the loop still moves on after this banner's duration.
                        loopHandler.sendEmptyMessageDelayed(0, model.getMDuration());
                    }
                    // Runs after the try as well, so the new player gets the completion listener
                    // with the banner's repeat count and id even if setup failed.
                    mediaPlayer.setOnCompletionListener(new BannerPlayCompletionListener(this, repeat, id));
                } else {
                    task = new BannerAudioTask(this, banner, repeat, id);
                    task.execute();
                }
            }
            crossFade(videoHolder, videoView, new BannerHideAnimatorListener(this));
        } else {
            videoMode = false;
            // Image banners have no player; BannerShowAnimatorListener receives the file path and
            // model to show the image during the fade.
            crossFade(videoHolder, backgroundView, new BannerShowAnimatorListener(this, banner, model));
        }
        // Incremented after showing, so index - 1 always points at the banner now on screen.
        index++;
    }

    private void crossFade(View fromView, View toView, Animator.AnimatorListener listener) {
            // fromView fades from 1 to 0.5 alpha in 250 ms, then toView fades from 0.5 to 1 in 250
            // ms, about 500 ms in all. The caller's listener is attached only to the fade-out
            // half.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fromView, View.ALPHA, 1.0f, 0.5f).setDuration(250);
            objectAnimator.addListener(listener);
            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(toView, View.ALPHA, 0.5f, 1.0f).setDuration(250);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new BannerViewAnimatorListener(this, toView));
            animatorSet.play(fadeInAnimator).after(objectAnimator);
            animatorSet.start();
        } 

    public void setImageVisible(boolean visible){
        // INVISIBLE keeps both buttons' layout space, so the layout does not shift when they are
        // hidden.
        photoButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        moodView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (feedSubscription != null && !feedSubscription.isUnsubscribed()) {
            feedSubscription.unsubscribe();
            feedSubscription = null;
        }
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
            loginSubscription = null;
        }
        if (userSubscription != null && !userSubscription.isUnsubscribed()) {
            userSubscription.unsubscribe();
            userSubscription = null;
        }
        if (logoutSubscription != null && !logoutSubscription.isUnsubscribed()) {
            logoutSubscription.unsubscribe();
            logoutSubscription = null;
        }
        listener = null;
        if (task != null) {
            task.cancel(true);
        }
        // Pending loop messages are removed before the handler is dropped, so a queued advance
        // cannot reach showNextBanner afterwards.
        loopHandler.removeMessages(0);
        loopHandler = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    VideoLoopHandler loopHandler;
    /**
     * Counts banners shown so far; it is never reset, and the modulo in showNextBanner keeps it in
     * range.
     */
    private int index = 0;

    boolean bannersReady = false;
    private boolean playing = true;

    public void startVideo() {
        // With a surface and a player, the existing player simply resumes. Otherwise the video
        // view is shown and the next advance is scheduled after the current banner's duration,
        // e.g. index 3 with 2 banners uses position 0. With index 0 the position is -1 and get
        // throws; that exception, like an empty list, ends in the catch.
        playing = true;
        try {
            if (surface != null && mediaPlayer != null) {
                mediaPlayer.start();
            } else {
                videoView.setVisibility(View.VISIBLE);
                BannerModel model = downloadedBanners.get((index - 1) % downloadedBanners.size());
                loopHandler.sendEmptyMessageDelayed(0, model.getMDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopVideo() {
        // Only a playing player is paused; messages already queued on loopHandler are left in
        // place.
        playing = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final void loadBanners() {
        // Replaces task, so onDetach cancels this task rather than any earlier one.
        task = new BannerVideoTask(this);
        task.execute();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed fragment alive.
     * Every message advances the rotation, whatever its what value.
     */
    static final class VideoLoopHandler extends Handler {

        WeakReference<Home2Fragment> ref;

        VideoLoopHandler(WeakReference<Home2Fragment> ref) {
            this.ref = ref;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ref.get() != null){
                ref.get().showNextBanner();
            }
        }
    }

    /**
     * Tracks the TextureView's surface for the fragment and decides what to do each time it
     * becomes available.
     */
    private static final class BannerSurfaceListener implements TextureView.SurfaceTextureListener {
        private boolean firstAvailable = true;
        private WeakReference<Home2Fragment> fragmentRef;
        private Surface surface;

        BannerSurfaceListener(WeakReference<Home2Fragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
        }
        
        @Override
        public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            AppLogger.error(TAG, "onSurfaceTextureAvailable");
            // The wrapping Surface is kept here so it can be released when the texture is
            // destroyed.
            this.surface = new Surface(surface);
            fragmentRef.get().setSurface(this.surface);
            // The first time, stored banners are loaded from the database and handed to
            // BannerListAction. On later recreations, an empty rotation list triggers loadBanners
            // and a filled one resumes with the next banner.
            if (firstAvailable) {
                Analytics.recordSimpleEvent("z0009");
                PostApplication.getDaoSession().getBannerModelDao().queryBuilder().rx().list()
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BannerListAction(fragmentRef.get()));
                firstAvailable = false;
            } else {
                if ((fragmentRef.get() != null)){
                    Home2Fragment fragment = fragmentRef.get();
                    if (fragment.downloadedBanners == null || fragment.downloadedBanners.isEmpty()){
                        fragment.loadBanners();
                    }else {
                        fragment.showNextBanner();
                    }
                }
            }
        }

        @Override
        public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Clears the fragment's surface and loop messages before the player is torn down, so
            // nothing tries to render into the dying surface. Both the SurfaceTexture and its
            // Surface wrapper are then released.
            Surface released = this.surface;
            this.surface = null;
            Home2Fragment fragment = fragmentRef.get();
            fragment.surface = null;
            fragment.loopHandler.removeMessages(0);
            if (fragment.mediaPlayer != null){
                fragment.mediaPlayer.stop();
                fragment.mediaPlayer.reset();
                fragment.mediaPlayer.release();
                fragment.mediaPlayer = null;
            }
            surface.release();
            if (released != null) {
                released.release();
            }

            AppLogger.error(TAG, "onSurfaceTextureDestroyed");
            return true;
        }

        @Override
        public final void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }
}
