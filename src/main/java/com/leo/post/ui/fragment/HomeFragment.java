/*
 * Drives the home screen: a pull-to-refresh list of work items, with an optional banner header on
 * top, a per-user avatar button, and video playback that follows the fragment's visibility.
 * Network and database results arrive through RxJava subscriptions that call back into helper
 * subscriber and listener classes, each given this fragment, which then feed the inner HomeAdapter
 * through appendItems, replaceItems and setBanners. Bus events for login, user, logout and list
 * refresh are subscribed in onCreateView and dropped in onDestroyView. Item clicks come back
 * through the WorkItemListener callbacks, which open confirm, download or share dialogs.
 * unsubscribe, called from onDetach, cancels every pending request and the AsyncTask.
 */
package com.leo.post.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.leo.network.RequestClient;
import com.leo.network.bus.RxBus;
import com.leo.network.event.LogOutEvent;
import com.leo.network.event.LoginEvent;
import com.leo.network.event.RefreshHomeListEvent;
import com.leo.network.event.UserEvent;
import com.leo.network.model.BaseItem;
import com.leo.network.model.WorkItemBean;
import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.app.Analytics;
import com.leo.post.app.PostApplication;
import com.leo.post.list.item.ItemListener;
import com.leo.post.list.scroll.ItemProvider;
import com.leo.post.list.scroll.LinearPositionAccessor;
import com.leo.post.list.video.ExposurePresenter;
import com.leo.post.model.BannerModel;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.HomeHeadItemBean;
import com.leo.post.model.RemixModel;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.activity.LoginActivity;
import com.leo.post.ui.activity.MeActivity;
import com.leo.post.ui.banner.BannerViewHolder;
import com.leo.post.ui.banner.ItemHolderFactory;
import com.leo.post.ui.banner.ItemViewHolder;
import com.leo.post.ui.banner.WorkItemHolder;
import com.leo.post.ui.dialog.CallbackConfirmDialog;
import com.leo.post.ui.dialog.DownloadDialog;
import com.leo.post.ui.popup.ShareGridPopup;
import com.leo.post.ui.widget.LoadMoreBottomView;
import com.leo.post.ui.widget.RefreshHeadView;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppLogger;
import com.leo.post.util.AppUtils;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.ImageLoader;
import com.leo.post.util.NetworkUtils;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements WorkItemHolder.WorkItemListener {
    final static String TAG = HomeFragment.class.getSimpleName();
    /**
     * Set once when the class is loaded; onResume subtracts it from the current time to log how
     * long the fragment took to appear.
     */
    public static long START = System.currentTimeMillis();
    /**
     * Request codes passed to startActivityForResult or the share popup and matched again in
     * onActivityResult.
     */
    public static final int REQUST_SHARE_CODE = 101;
    public static final int REQUEST_ME = 102;
    private FragmentInteractionListener listener;

    RecyclerView recyclerView;
    View emptyLayout;
    TextView emptyTip;
    TwinklingRefreshLayout refreshLayout;

    HomeAdapter adapter;
    private int shrinkHeight;
    private int expandHeight;
    ExposurePresenter videoManager;
    /**
     * Playback state: 0x101 while hidden and 0x102 while shown, moved between the two only by
     * setVisible and read by onResume and onStop.
     */
    int visibleState = 0x101;
    boolean refreshed = false;
    rx.Subscription worksSubscription;
    rx.Subscription listSubscription;
    private rx.Subscription homeListSubscription;
    private rx.Subscription loginSubscription;
    private rx.Subscription bannerSubscription;
    private rx.Subscription logoutSubscription;
    private rx.Subscription bannerDbSubscription;
    private rx.Subscription userSubscription;
    AsyncTask task;
    boolean pending = false;
    private BannerViewHolder bannerHolder;
    int pageNumber;
    private String videoPath;
    /**
     * Placeholder colours for work rows, chosen by adapter position modulo the array length in
     * onBindViewHolder.
     */
    private int[] bannerColors = {
            R.color.video_color_orange,
            R.color.video_color_blue,
            R.color.video_color_green,
            R.color.video_color_indigo,
            R.color.video_color_red
    };
    boolean needRefresh = false;
    ImageView avatarView;
    int avatarSize;
    String cachedUrl = null;
    private boolean showRemixToast = true;
    /**
     * Adapter position of the row being deleted, which is one higher than the list index when the
     * banner header occupies position 0.
     */
    int deletedIndex;
    /**
     * Last banner list kept so refresh can rebuild the header if the adapter has none.
     */
    List<BannerModel> banners = new ArrayList<>();
    private View.OnClickListener avatarClickListener = new AvatarClickListener(this);
    Handler handler = new Handler();
    private RefreshListenerAdapter refreshListener = new HomeRefreshListener(this);

    /**
     * Started for a result so that onActivityResult can scroll to the top and refresh when the
     * profile screen returns.
     */
    void startMeActivity() {
        startActivityForResult(new Intent(getActivity(), MeActivity.class), REQUEST_ME);
    }

    void startLoginActivity() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * Requests works on the io scheduler and delivers them on the main thread; the subscription is
     * kept so refresh and unsubscribe can cancel it.
     */
    void loadWorks() {
        worksSubscription = RequestClient.Instance.getPosttoServiceApi().getV1Works(HeaderFactory.create(), 10)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HomeWorksSubscriber(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Start and end times are logged under the STARTTIME tag to measure view creation cost.
        long stime = System.currentTimeMillis();
        AppLogger.info("STARTTIME", "HomeFragment onCreateView start:" + stime);
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        // The custom header and footer views replace the refresh layout's defaults for pull-down
        // and load-more.
        RefreshHeadView refreshHeaderView = new RefreshHeadView(getActivity().getApplicationContext());
        refreshLayout.setHeaderView(refreshHeaderView);
        LoadMoreBottomView loadMoreBottomView = new LoadMoreBottomView(getActivity().getApplicationContext());
        refreshLayout.setBottomView(loadMoreBottomView);

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyTip = (TextView) rootView.findViewById(R.id.empty_tip);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        adapter = new HomeAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The exposure presenter reads visible rows through the layout manager and asks the
        // adapter, as an ItemProvider, for each row's holder.
        videoManager = new ExposurePresenter(adapter, new LinearPositionAccessor(layoutManager, recyclerView));
        videoManager.setOffsets(30, 30);
        // Both heights are read in pixels from dimension resources, so they already match the
        // screen density.
        shrinkHeight = getResources().getDimensionPixelSize(R.dimen.home_product_view_shrink_height);
        expandHeight = getResources().getDimensionPixelSize(R.dimen.home_product_view_height);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new HomeScrollListener(this));
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this));
        // Set here and again in refresh to mark that the list should be reloaded.
        needRefresh = true;
        //for listen event to refresh.

        homeListSubscription = RxBus.getDefault().toObservable(RefreshHomeListEvent.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HomeRefreshSubscriber(this), new EmptySubscriber(this));
        // Login and user events reload the avatar, and a logout event restores the default image;
        // each handler runs on the main thread because it touches views.
        loginSubscription = RxBus.getDefault().toObservable(LoginEvent.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AvatarRefreshSubscriber(this));
        userSubscription = RxBus.getDefault().toObservable(UserEvent.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AvatarLoadSubscriber(this));
        logoutSubscription = RxBus.getDefault().toObservable(LogOutEvent.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultAvatarSubscriber(this));
        // Avatar images are requested at 32 dp converted to pixels, so the loaded bitmap matches
        // the view's size on every screen density.
        avatarSize = DisplayUtil.dpToPx(getActivity().getApplicationContext(), 32.0F);
        rootView.findViewById(R.id.home_shade).setOnClickListener(new HomeReturnClickListener(this));
        long etime = System.currentTimeMillis();
        AppLogger.info("STARTTIME", "HomeFragment onCreateView end  :" + etime);
        AppLogger.info("STARTTIME", "HomeFragment onCreateView cost :" + (etime - stime));
        return rootView;
    }

    /**
     * Same scheduling as loadWorks; the result goes to a banner subscriber built with this
     * fragment.
     */
    final void loadBanners() {
        bannerSubscription = RequestClient.Instance.getPosttoServiceApi().getBanner(HeaderFactory.create())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HomeBannerSubscriber(this));
    }

    /**
     * Rebuilds the banner header from the cached list if it is missing, hides the empty view and
     * starts the refresh animation. An in-flight works request is cancelled so that a response
     * from the earlier request is not delivered after this refresh.
     */
    public void refresh() {
        // The header is only rebuilt when it is gone and banners are cached; an existing header is
        // left as is.
        if (adapter.getHeaderItem() == null && !banners.isEmpty()) {
            adapter.setBanners(banners);
        }
        emptyLayout.setVisibility(View.GONE);
        Analytics.recordSimpleEvent("z0101");
        refreshLayout.startRefresh();
        needRefresh = true;
        if (worksSubscription != null && !worksSubscription.isUnsubscribed()) {
            worksSubscription.unsubscribe();
        }
        AnalyticsUtils.trackHome("home_refresh");
    }

    /**
     * Does nothing before the view exists or while the list is empty.
     */
    public void gotoTop() {
        if (recyclerView != null && adapter != null && !adapter.getItems().isEmpty()) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Rereads the preference, which defaults to true, and rebinds position 0 so the remix hint
     * appears or hides without reloading the list.
     */
    public void setShowToast() {
        showRemixToast = PrefsUtils.getBooleanDefaultTrue("show_remix_toast");
        if (adapter != null && !adapter.getItems().isEmpty())
            adapter.notifyItemChanged(0);
    }

    /**
     * Fails fast with a RuntimeException when the host activity does not implement
     * FragmentInteractionListener, so listener is never null while attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentInteractionListener) {
            this.listener = (FragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Sets the avatar for the current login state, then loads banners either from the local
     * database or from the network.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
        // Logged-in users get their own avatar scaled to avatarSize; everyone else gets the
        // bundled default circle.
        if (UserManager.Instance.isLoggedIn()) {
            ImageLoader.Instance.loadResized(UserManager.Instance.getUser().getAvatar(), avatarView, avatarSize, avatarSize);
        } else {
            avatarView.setImageResource(R.mipmap.avator_default_circle);
        }
        avatarView.setOnClickListener(avatarClickListener);
        Analytics.recordSimpleEvent("z0009");

        // Without a database session, banners go straight to the network; otherwise the stored
        // rows are queried first and delivered on the main thread.
        if (PostApplication.getDaoSession() == null) {
            loadBanners();
        } else {
            bannerDbSubscription = PostApplication.getDaoSession().getBannerModelDao().queryBuilder().rx().list().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new LayoutListSubscriber(this));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bus subscriptions are tied to the view; onCreateView subscribes them again.
        if (homeListSubscription != null) homeListSubscription.unsubscribe();
        if (loginSubscription != null) loginSubscription.unsubscribe();
        if (userSubscription != null) userSubscription.unsubscribe();
        if (logoutSubscription != null) logoutSubscription.unsubscribe();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unsubscribe();
        listener = null;
    }

    /**
     * Each subscription is unsubscribed only if it exists and is still active, and the AsyncTask
     * is cancelled with interruption. Calling this twice is harmless because every check tolerates
     * null or already-closed handles.
     */
    public void unsubscribe() {
        if (worksSubscription != null && !worksSubscription.isUnsubscribed()) {
            worksSubscription.unsubscribe();
        }
        if (listSubscription != null && !listSubscription.isUnsubscribed()) {
            listSubscription.unsubscribe();
        }
        if (homeListSubscription != null && !homeListSubscription.isUnsubscribed()) {
            homeListSubscription.unsubscribe();
        }
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        if (bannerSubscription != null && !bannerSubscription.isUnsubscribed()) {
            bannerSubscription.unsubscribe();
        }
        if (bannerDbSubscription != null && !bannerDbSubscription.isUnsubscribed()) {
            bannerDbSubscription.unsubscribe();
        }
        if (userSubscription != null && !userSubscription.isUnsubscribed()) {
            userSubscription.unsubscribe();
        }
        if (logoutSubscription != null && !logoutSubscription.isUnsubscribed()) {
            logoutSubscription.unsubscribe();
        }
        // Clearing the references lets the null checks in refresh and later calls treat the
        // requests as not running.
        listSubscription = null;
        worksSubscription = null;
        homeListSubscription = null;
        bannerSubscription = null;
        bannerDbSubscription = null;
        userSubscription = null;
        logoutSubscription = null;
    }


    /**
     * Playback resumes only if the fragment was marked visible through setVisible; a hidden
     * fragment stays silent after resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (visibleState == 0x102) {
            videoManager.start(recyclerView.getWidth(), recyclerView.getHeight());
        }
        long end = System.currentTimeMillis();
        AppLogger.info("STARTTIME", "HomeFragment onResume end      :" + end);
        // Two costs are logged, one from this class's START and one from the application's start
        // time.
        AppLogger.info("STARTTIME", "HomeFragment Fragment cost     :" + (end - START));
        AppLogger.info("STARTTIME", "[App Start Cost]               :" + (end - PostApplication.startTime));
    }

    /**
     * Stops playback unconditionally, unlike onStop, and tolerates being called before
     * onCreateView has created the presenter.
     */
    public void stopVideo() {
        if (videoManager != null) {
            videoManager.stop();
        }
    }

    /**
     * Mirrors onResume: playback is stopped only when the visible state is 0x102, and visibleState
     * itself is left unchanged.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (visibleState == 0x102) {
            videoManager.stop();
        }
    }

    /**
     * Acts only on a change of state: calling with true twice starts playback once, and with false
     * twice stops it once. The presenter is given the list's current width and height when
     * starting.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            if (visibleState == 0x101) {
                visibleState = 0x102;
                videoManager.start(recyclerView.getWidth(), recyclerView.getHeight());
            }
        } else {
            if (visibleState == 0x102) {
                visibleState = 0x101;
                videoManager.stop();
            }
        }
    }

    /**
     * Clears the remix hint, checks the network and then picks one dialog by the item's version
     * code and category before any download begins.
     */
    @Override
    public void onUseClick(View v, String workId, WorkItemBean item) {
        Analytics.recordSimpleEvent("z0108");
        showRemixToast = false;
        adapter.notifyDataSetChanged();
        // Without a connection only a toast is shown; no dialog opens and no download starts.
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtils.showToast(getContext(), R.string.network_error);
        } else {
            AnalyticsUtils.trackHome("home_ding_click");
            // The equality check runs before the greater-than check, so an item with this exact
            // value always gets the first dialog, whatever the app's own version code is.
            if (item.mVersionCode == 100000000) {
                final CallbackConfirmDialog iosOnlyDialog = new CallbackConfirmDialog(getActivity());
                iosOnlyDialog.setMessage(getString(R.string.only_support_ios));
                iosOnlyDialog.setConfirmText(getString(R.string.get_id));
                iosOnlyDialog.setConfirmListener(new DialogDismissRefreshListener(this));
                iosOnlyDialog.show();
                Analytics.recordSimpleEvent("z0115");
            } else if (item.mVersionCode > AppUtils.getVersionCode()) {
                Analytics.recordSimpleEvent("z0109");
                final CallbackConfirmDialog versionLowDialog = new CallbackConfirmDialog(getActivity());
                versionLowDialog.setMessage(getString(R.string.version_low));
                versionLowDialog.setCancelText(getString(R.string.cancel));
                versionLowDialog.setConfirmText(getString(R.string.confirm));
                versionLowDialog.setDialogListener(new DialogDismissRefreshLogListener(this));
                versionLowDialog.setConfirmListener(new ClearCacheDialogListener(this));

                versionLowDialog.show();
            } else if (item.mCategory.equals("studio")) {
                final CallbackConfirmDialog dialog = new CallbackConfirmDialog(getActivity());
                dialog.setMessage(getString(R.string.not_support_this));
                dialog.setConfirmText(getString(R.string.get_id));
                dialog.setConfirmListener(new DialogRefreshListener(this));
                dialog.show();
            } else {
                // The download dialog cannot be dismissed by touching outside it; cancelling goes
                // through the listener that holds both the dialog and the model.
                final RemixModel model = new RemixModel(item);
                final DownloadDialog downloadDialog = new DownloadDialog(getActivity());
                downloadDialog.setCancelCallback(new RemixCancelListener(this, downloadDialog, model));
                downloadDialog.setCanceledOnTouchOutside(false);
                downloadDialog.show();
                Analytics.recordSimpleEvent("z0105");
                // The download listener is given the dialog, the model and the item, so it can
                // close the dialog and continue with the item when the download ends.
                model.startDown(new RemixDownloadListener(this, downloadDialog, model, item));
                AnalyticsUtils.trackHome("home_remix_resouce");
            }
        }
    }

    /**
     * Shares only a file that exists locally; otherwise it shows a still-loading toast.
     */
    @Override
    public void onShareClick(View v, String workId, String url) {
        Analytics.recordSimpleEvent("z0117");
        if (TextUtils.isEmpty(url) || !new File(url).exists()) {
            Analytics.recordSimpleEvent("z0118");
            ToastUtils.showToast(getActivity(), R.string.is_loading);
        } else {
            try {
                // The temp path is the share directory plus the file's MD5 hex plus ".mp4", so the
                // same video content always maps to the same file name.
                videoPath = AppDirs.shareTempDir + DigestUtil.hashFile(new File(url), "MD5") + ".mp4";
                new ShareGridPopup(refreshLayout, url, videoPath, getActivity(), REQUST_SHARE_CODE).show();
                Analytics.recordSimpleEvent("z0119");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the list index of the work with this id, converts it to an adapter position and asks
     * for confirmation before deleting.
     */
    @Override
    public void onDeleteClick(View v, String workId) {
        Analytics.recordSimpleEvent("z0127");
        int index = -1;
        // The scan stops at the first match; if no work has the id, index stays -1 and nothing
        // happens.
        for (WorkItemBean workItemBean : adapter.getItems()) {
            if (workItemBean.getId().equals(workId)) {
                index = adapter.getItems().indexOf(workItemBean);
                break;
            }
        }
        if (index != -1) {
            // Example: the third work (index 2) sits at adapter position 3 when a banner header is
            // present, and at 2 otherwise.
            if (adapter.getHeaderItem() != null) deletedIndex = index + 1;
            else deletedIndex = index;
            AppLogger.debug(TAG, "index = " + index);
            BaseItem baseItem = adapter.getItems().get(index);
            if (baseItem instanceof WorkItemBean) {
                final CallbackConfirmDialog deleteDialog = new CallbackConfirmDialog(getActivity());
                // The confirm listener receives the work id, the item and the dialog, so it can
                // remove the row at deletedIndex and close the dialog itself.
                deleteDialog.setDialogListener(new DeleteConfirmListener(this, workId, baseItem, deleteDialog));
                deleteDialog.setCanceledOnTouchOutside(true);
                deleteDialog.setOnKeyListener(null);
                deleteDialog.setMessage(getString(R.string.are_you_sure_to_delete));
                deleteDialog.setConfirmText(getString(R.string.yes));
                deleteDialog.setCancelText(getString(R.string.no));
                deleteDialog.show();
                Analytics.recordSimpleEvent("z0128");
            }
        }


    }

    /**
     * Opens a report confirmation; dismissal and confirmation each go to their own listener built
     * with this fragment.
     */
    @Override
    public void onReportClick(View v, String workId) {
        Analytics.recordSimpleEvent("z0125");
        final CallbackConfirmDialog reportDialog = new CallbackConfirmDialog(getActivity());
        reportDialog.setMessage(getString(R.string.repost_content));
        reportDialog.setCancelText(getString(R.string.cancel));
        reportDialog.setConfirmText(getString(R.string.report));
        reportDialog.setDialogListener(new DismissDialogListener(this));
        reportDialog.setConfirmListener(new ReportDialogListener(this));
        reportDialog.show();
    }

    /**
     * Only the profile request code triggers work here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUST_SHARE_CODE:

                break;
            // Returning from the profile screen scrolls to the top before refreshing, so the
            // reloaded list is shown from its first row.
            case REQUEST_ME:
                gotoTop();
                refresh();
                break;
        }
    }

    /**
     * Pauses the banner holder most recently bound; does nothing before any banner row has been
     * bound.
     */
    public void stopBanner() {
        if (bannerHolder != null) {
            bannerHolder.pausePlayback();
        }
    }

    /**
     * Lists works with an optional banner header at position 0. With a header, adapter position p
     * shows items.get(p - 1); without one, items.get(p). It also serves visible holders to the
     * exposure presenter.
     */
    final class HomeAdapter extends RecyclerView.Adapter implements ItemProvider {
        private HomeHeadItemBean headerItem;
        private List<WorkItemBean> items = new ArrayList<>();

        /**
         * Holders come from a factory keyed by view type; work rows get this fragment as their
         * click listener.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ItemViewHolder holder = ItemHolderFactory.createHolder(HomeFragment.this, viewGroup, viewType);
            if (holder instanceof WorkItemHolder) {
                ((WorkItemHolder) holder).setUseListener(HomeFragment.this);
            }
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) vh;
            if (viewHolder instanceof WorkItemHolder) {
                // Example: position 7 gives index 7 % 5 = 2, the green placeholder; the position
                // counts the header row when there is one.
                int index = position % bannerColors.length;
                ((WorkItemHolder) viewHolder).setPlaceholderColor(getResources().getColor(bannerColors[index]));
                viewHolder.bindItem(position, headerItem == null ? items.get(position) : items.get(position - 1));
                // The hint goes on the first work row, which is position 0 without a header and
                // position 1 with one.
                if (((headerItem == null && position == 0) || (headerItem != null && position == 1)) && showRemixToast) {
                    Analytics.recordSimpleEvent("z0122");
                    ((WorkItemHolder) viewHolder).showRemixToast();
                    // Saving false means a later setShowToast reads false and hides the hint.
                    PrefsUtils.putBoolean("show_remix_toast", false);
                } else {
                    ((WorkItemHolder) viewHolder).hideRemixToast();
                }
            } else if (viewHolder instanceof BannerViewHolder) {
                // Kept so stopBanner can pause the banner row that is currently bound.
                bannerHolder = ((BannerViewHolder) viewHolder);
                bannerHolder.bindBanners(headerItem);
            }
        }

        /**
         * Adds to the end and rebinds the whole list, header included.
         */
        public final void appendItems(List<WorkItemBean> workItemBeans) {
            items.addAll(workItemBeans);
            notifyDataSetChanged();
        }

        /**
         * A null or empty list leaves the header unchanged, so a header never holds an empty
         * banner list.
         */
        public final void setBanners(List<BannerModel> workItemBeans) {
            if (workItemBeans == null || workItemBeans.isEmpty()) {
                return;
            }
            // The header is built with 5, the same view type that getItemViewType returns for
            // position 0.
            headerItem = new HomeHeadItemBean(5);
            headerItem.setBanners(workItemBeans);
            notifyDataSetChanged();
        }

        public final List<WorkItemBean> getItems() {
            return items;
        }

        public final HomeHeadItemBean getHeaderItem() {
            return headerItem;
        }

        /**
         * Example: with a header, 10 old and 4 new items, rows 1 to 4 are marked changed and the 6
         * rows from position 5 are marked removed.
         */
        public final void replaceItems(List<WorkItemBean> workItemBeans) {
            int oldCount = items.size();
            items.clear();
            items.addAll(workItemBeans);
            if (headerItem == null) {
                notifyDataSetChanged();
            } else {
                // The range starts at 1 so the banner header at position 0 is not rebound. Rows
                // beyond the old count are reported as inserted, rows no longer there as removed.
                notifyItemRangeChanged(1, Math.min(oldCount, items.size()));
                if (items.size() > oldCount) {
                    notifyItemRangeInserted(1 + oldCount, items.size() - oldCount);
                } else if (items.size() < oldCount) {
                    notifyItemRangeRemoved(1 + items.size(), oldCount - items.size());
                }
            }
        }


        /**
         * The header, when present, adds one row to the work count.
         */
        @Override
        public final int getItemCount() {
            int count = items.size();
            return headerItem != null ? count + 1 : count;
        }

        @Override
        public final int getItemViewType(int position) {
            // the banner header, when present, takes position 0 with view type 5
            return headerItem == null ? items.get(position).getViewType() : position == 0 ? 5 : items.get(position - 1).getViewType();
        }

        /**
         * Returns the holder at that position only when the RecyclerView has one laid out for it;
         * off-screen positions give null.
         */
        @Override
        public final ItemListener getItem(int position) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof ItemListener) {
                return (ItemListener) viewHolder;
            }
            return null;
        }
    }

}
