/*
 * Shows the signed-in user's profile header above a pull-to-refresh list of their works, and
 * handles the use, share and delete actions from each work card. When the view is created while
 * logged in, it fills the header and requests the first page of works. onRefresh, onRetry and
 * onLoginChange request that page again, and each first unsubscribes the previous
 * worksSubscription, so only one such request is live at a time. Two event-bus subscriptions
 * deliver user and refresh events on the main thread. The adapter feeds an ExposurePresenter,
 * which setVisible and onStop use to start and stop playback, and onDetach releases every
 * subscription and the host listener.
 */
package com.leo.post.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.leo.network.RequestClient;
import com.leo.network.bus.RxBus;
import com.leo.network.event.RefreshHomeListEvent;
import com.leo.network.event.UserEvent;
import com.leo.network.model.BaseItem;
import com.leo.network.model.UserModel;
import com.leo.network.model.WorkItemBean;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.AppDirs;
import com.leo.post.list.exposure.ExposurePresenter;
import com.leo.post.list.item.ItemListener;
import com.leo.post.list.scroll.ItemProvider;
import com.leo.post.list.scroll.LinearPositionAccessor;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.LoadMoreFooterItemBean;
import com.leo.post.model.RemixModel;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.dialog.CallbackConfirmDialog;
import com.leo.post.ui.dialog.DownloadDialog;
import com.leo.post.ui.banner.ItemHolderFactory;
import com.leo.post.ui.banner.ItemViewHolder;
import com.leo.post.ui.banner.WorkItemHolder;
import com.leo.post.ui.popup.ShareGridPopup;
import com.leo.post.ui.widget.EmptyLayout;
import com.leo.post.ui.widget.LoadMoreBottomView;
import com.leo.post.ui.widget.RefreshHeadView;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppUtils;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.NetworkUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人作品列表和个人信息
 */
public class MeFragment extends Fragment implements WorkItemHolder.WorkItemListener, EmptyLayout.OnRetryListener
{

    /**
     * Request code handed to ShareGridPopup; onActivityResult below only passes results on to the
     * superclass.
     */
    public static final int REQUST_SHARE_CODE = 0x66;
    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    private FragmentInteractionListener listener;

    ImageView avatarView;
    TextView nameView;
    ImageView sexView;
    TwinklingRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    WorkAdapter adapter;
    /**
     * Built in onViewCreated over the adapter and the list's own layout manager; it is null before
     * then, which setVisible checks.
     */
    ExposurePresenter listPresenter;

    EmptyLayout emptyLayout;

    /**
     * The loading image's drawable must be an AnimationDrawable, or the cast in onViewCreated
     * fails.
     */
    View loadingHead;
    AnimationDrawable loadingAnim;

    String TAG = MeFragment.class.getSimpleName();

    AsyncTask asyncTask;

    /**
     * The current first-page request; each path that replaces it unsubscribes the previous one
     * first, and onDetach releases it.
     */
    Subscription worksSubscription;

    Subscription pendingSubscription;

    /**
     * Replaced on each onViewCreated and released in onDetach.
     */
    private Subscription userEventSubscription;
    private Subscription refreshEventSubscription;

    @Override
    @Nullable
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated(view, savedInstanceState);

        // load
        loadingHead = view.findViewById(R.id.loading_head);
        ImageView loadingIv = loadingHead.findViewById(R.id.loading_iv);
        loadingAnim = (AnimationDrawable) loadingIv.getDrawable();


        view.findViewById(R.id.settings_iv).setOnClickListener(new MeSettingsIconClickListener(this));
        view.findViewById(R.id.back_iv).setOnClickListener(new MeBackClickListener(this));

        avatarView = view.findViewById(R.id.avatar);
        nameView = view.findViewById(R.id.name);
        sexView = view.findViewById(R.id.sex_iv);

        avatarView.setOnClickListener(new MeSettingsClickListener(this));

        refreshLayout = view.findViewById(R.id.refresh_layout);

        // Header and footer views are built with the application context, so they hold no
        // reference to the activity.
        RefreshHeadView headView = new RefreshHeadView(getActivity().getApplicationContext());
        refreshLayout.setHeaderView(headView);

        LoadMoreBottomView footView = new LoadMoreBottomView(getActivity().getApplicationContext());
        refreshLayout.setBottomView(footView);
        // refreshListener is a field initialised at construction, so it is already set here even
        // though it is declared further down.
        refreshLayout.setOnRefreshListener(refreshListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new WorkAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The presenter's position accessor and the list share one LinearLayoutManager, so the
        // positions it reports match what is laid out on screen.
        listPresenter = new ExposurePresenter(adapter, new LinearPositionAccessor(layoutManager, recyclerView));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new MeScrollListener(this));
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new MePreDrawListener(this));

        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyLayout.setOnRetryListener(this);

        // Nothing is requested when logged out: userId stays null, and onLoginChange then does
        // nothing either, because it needs userId to be set already.
        if ( UserManager.Instance.isLoggedIn() )
        {
            UserModel user = UserManager.Instance.getUser();
            userId = user.getId();
            Glide.with(this)
             .load(user.getAvatar()).dontAnimate().placeholder(R.mipmap.avatar_default).into(avatarView);

            nameView.setText(user.getNickName());
            // Any gender other than exactly "M", including null, shows the female icon.
            int sexRes = "M".equals(user.getGender()) ? R.mipmap.icon_male : R.mipmap.icon_female;
            sexView.setImageResource(sexRes);

            // The loading head is shown and its animation started only if it is hidden, and
            // pull-to-refresh stays disabled while this first load runs.
            if ( loadingHead.getVisibility() != View.VISIBLE )
            {
                loadingHead.setVisibility(View.VISIBLE);
                loadingAnim.start();
                refreshLayout.setEnableRefresh(false);
            }
            needsReload = true;
            // Unsubscribes a first-page request left over from an earlier view before starting a
            // new one.
            if ( worksSubscription != null && !worksSubscription.isUnsubscribed() )
            {
                worksSubscription.unsubscribe();
            }
            // 失败时最多重试 3 次
            worksSubscription = RequestClient.Instance.getPosttoServiceApi().getWorks(HeaderFactory.create(), 10, 1, userId).retry(3L)
                               .subscribeOn(Schedulers.io())
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(new MeLoadDataSubscriber(this));
        }

        // Subscriptions from a previous view are dropped first, so recreating the view does not
        // deliver each event twice.
        if ( userEventSubscription != null && !userEventSubscription.isUnsubscribed() )
        {
            userEventSubscription.unsubscribe();
        }
        if ( refreshEventSubscription != null && !refreshEventSubscription.isUnsubscribed() )
        {
            refreshEventSubscription.unsubscribe();
        }
        userEventSubscription = RxBus.getDefault().toObservable(UserEvent.class)
                                         .subscribeOn(Schedulers.io())
                                         .observeOn(AndroidSchedulers.mainThread())
                                         .subscribe(new MeUserEventAction(this
                                             ), new MeModifyUserInfoErrorAction(this));

        refreshEventSubscription = RxBus.getDefault().toObservable(RefreshHomeListEvent.class)
                                         .subscribeOn(Schedulers.io())
                                         .observeOn(AndroidSchedulers.mainThread())
                                         .subscribe(new MeRefreshAction(this
                                             ), new NoopAction(this));
    }

    /**
     * Uses the Activity overload; a host that does not implement FragmentInteractionListener fails
     * at attach time with a RuntimeException.
     */
    @Override
    public void onAttach( Activity context )
    {
        super.onAttach(context);
        if ( context instanceof FragmentInteractionListener )
        {
            listener = (FragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context
                                           .toString() + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Unsubscribes and nulls all four subscriptions so no late result is delivered to the detached
     * fragment, then cancels asyncTask with interruption and drops the host.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        if ( worksSubscription != null && !worksSubscription.isUnsubscribed() )
        {
            worksSubscription.unsubscribe();
        }
        worksSubscription = null;
        if ( pendingSubscription != null && !pendingSubscription.isUnsubscribed() )
        {
            pendingSubscription.unsubscribe();
        }
        pendingSubscription = null;
        if ( userEventSubscription != null && !userEventSubscription.isUnsubscribed() )
        {
            userEventSubscription.unsubscribe();
        }
        userEventSubscription = null;

        if ( refreshEventSubscription != null && !refreshEventSubscription.isUnsubscribed() )
        {
            refreshEventSubscription.unsubscribe();
        }
        refreshEventSubscription = null;
        if ( asyncTask != null && !asyncTask.isCancelled() )
        {
            asyncTask.cancel(true);
        }

        listener = null;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Playback is stopped only if setVisible last left the fragment in playing mode.
        if ( viewMode == VIEW_MODE_PLAYING )
        {
            listPresenter.stopPlayback();
        }

    }

    int pageNumber;

    private com.lcodecore.tkrefreshlayout.RefreshListenerAdapter refreshListener = new MeRefreshLoadListener(this);

    boolean loaded = false;

    /**
     * Placeholder colours cycled by position in onBindViewHolder: item 7 gets index 7 % 5 = 2, the
     * green entry.
     */
    private int[] colorRes = new int[]{
        R.color.video_color_orange,
        R.color.video_color_blue,
        R.color.video_color_green,
        R.color.video_color_indigo,
        R.color.video_color_red};

    Handler handler = new Handler();

    /**
     * Two distinct values for the playback state held in viewMode; only setVisible moves between
     * them.
     */
    private static final int VIEW_MODE_IDLE = 0x101;

    private static final int VIEW_MODE_PLAYING = 0x102;
    int viewMode = VIEW_MODE_IDLE;

    /**
     * Acts only when the state changes, so a second call with the same value does nothing. Before
     * the view exists, the screen size stands in for the list size, and with no presenter yet the
     * mode still becomes playing without starting playback.
     */
    public void setVisible( boolean visible )
    {
        if ( visible )
        {
            if ( viewMode == VIEW_MODE_IDLE )
            {
                viewMode = VIEW_MODE_PLAYING;

                int width = 0, height = 0;
                if ( recyclerView != null )
                {
                    width = recyclerView.getWidth();
                    height = recyclerView.getHeight();
                }
                else
                {
                    width = DisplayUtil.getScreenWidth();
                    height = DisplayUtil.getScreenHeight();
                }
                if ( listPresenter != null )
                {
                    listPresenter.startPlayback(width, height);
                }
            }
        }
        else
        {
            if ( viewMode == VIEW_MODE_PLAYING )
            {
                viewMode = VIEW_MODE_IDLE;
                if ( listPresenter != null )
                {
                    listPresenter.stopPlayback();
                }
            }
        }
    }


    /**
     * Checks run in a fixed order, and the first one that fails shows its dialog or toast and
     * returns: network, the exact version code 100000000, a version code above the installed
     * app's, then the "studio" category. Only an item that passes all of them is downloaded.
     */
    @Override
    public void onUseClick( View v, String workId, WorkItemBean workItem )
    {
        if ( !NetworkUtils.isNetworkAvailable(getContext()) )
        {
            ToastUtils.showToast(getContext(), R.string.network_error);
            return;
        }

        // This runs before the general comparison, so an item with exactly this value always gets
        // this dialog and never the version_low one.
        if ( workItem.mVersionCode == 100000000 )
        {
            CallbackConfirmDialog dialog = new CallbackConfirmDialog(getActivity());
            dialog.setMessage(getString(R.string.only_support_ios));
            dialog.setConfirmText(getString(R.string.get_id));
            dialog.setOnConfirmClickListener(new RefreshDialogClickListener(this
            ));
            dialog.show();

            Analytics.recordSimpleEvent("z0115");
            return;
        }

        // For example, an item with version code 12 on an app at version code 10 gets the
        // version_low dialog.
        if ( workItem.mVersionCode > AppUtils.getVersionCode() )
        {
            Analytics.recordSimpleEvent("z0109");
            CallbackConfirmDialog dialog = new CallbackConfirmDialog(getActivity());
            dialog.setMessage(getString(R.string.version_low));
            dialog.setCancelText(getString(R.string.cancel));
            dialog.setConfirmText(getString(R.string.confirm));

            dialog.setOnDialogClickListener(new VersionLowCancelListener(this
            ));
            dialog.setOnConfirmClickListener(new LogoutDialogClickListener(this
            ));
            dialog.show();

            return;
        }
        if ( workItem.mCategory.equals("studio") )
        {
            CallbackConfirmDialog dialog = new CallbackConfirmDialog(getActivity());
            dialog.setMessage(getString(R.string.not_support_this));
            dialog.setConfirmText(getString(R.string.get_id));
            dialog.setOnConfirmClickListener(new RetryDialogClickListener(this
            ));
            dialog.show();
            return;
        }

        // The download dialog is shown before startDown begins, and the cancel listener and the
        // download callback share the same dialog and model instances.
        RemixModel remixModel = new RemixModel(workItem);
        DownloadDialog downloadDialog = new DownloadDialog(getActivity());
        downloadDialog.setCancelClickListener(new RemixCancelClickListener(this,
                                                                       downloadDialog, remixModel
        ));
        downloadDialog.show();
        remixModel.startDown(new RemixDownloadCallback(this,
                                                       downloadDialog, remixModel
        ));
    }

    /**
     * Last share target path computed in onShareClick.
     */
    private String shareFilePath;

    @Override
    public void onShareClick( View v, String workId, String url )
    {
        // url must name an existing local file; otherwise the work is treated as still loading and
        // only a toast is shown.
        if ( TextUtils.isEmpty(url) || !new File(url).exists() )
        {
            ToastUtils.showToast(getActivity(), R.string.is_loading);
            return;
        }

        try
        {
            // The temp name is the MD5 digest of the file's contents plus ".mp4", so sharing the
            // same video twice gives the same path.
            shareFilePath =
                AppDirs.shareTempDir + DigestUtil.hashFile(new File(url), "MD5") + ".mp4";

            new ShareGridPopup(refreshLayout, url, shareFilePath, getActivity(), REQUST_SHARE_CODE).show();

        }
        catch ( Exception e )
        {
            // Hashing or popup errors are printed and swallowed, and no share popup appears.
            e.printStackTrace();
        }
    }


    @Override
    public void onDeleteClick( View v, String workId )
    {

        // When the list has fewer than five rows and the footer is shown with state 2, the footer
        // is hidden before the lookup below.
        if ( adapter.getItemCount() < 5 && adapter.isFooterShown() && adapter.getFooterState() == 2 )
        {
            adapter.hideFooter();
        }

        // Linear scan by id: for ids [a, b, c] and workId b, position becomes 1; an id not in the
        // list leaves -1, and then no dialog or tracking happens.
        int position = -1;
        for ( WorkItemBean workItemBean : adapter.getItems() )
        {
            if ( workItemBean.getId().equals(workId) )
            {
                position = adapter.getItems().indexOf(workItemBean);
                break;
            }
        }

        if ( position != -1 )
        {
            final List<WorkItemBean> items = adapter.getItems();
            if ( position >= 0 && position < items.size() )
            {
                BaseItem baseItem = items.get(position);
                if ( baseItem instanceof WorkItemBean )
                {
                    final CallbackConfirmDialog deleteDialog = new CallbackConfirmDialog(getActivity());

                    // The confirm listener gets the position found now; the position is not looked
                    // up again when the user answers.
                    DeleteWorkConfirmListener listener = new DeleteWorkConfirmListener(this, workId, position, deleteDialog);
                    deleteDialog.setOnDialogClickListener(listener);
                    // Touching outside dismisses the dialog, and the key listener is cleared.
                    deleteDialog.setCanceledOnTouchOutside(true);
                    deleteDialog.setOnKeyListener(null);
                    deleteDialog.setMessage(getString(R.string.are_you_sure_to_delete));
                    deleteDialog.setConfirmText(getString(R.string.yes));
                    deleteDialog.setCancelText(getString(R.string.no));
                    deleteDialog.show();
                }
            }


            // Recorded whenever the item is found, before and regardless of the user's answer.
            AnalyticsUtils.trackMe("me_item_delete");
        }


    }

    @Override
    public void onReportClick( View v, String workId )
    {

    }


    /**
     * Id of the user whose works are shown; set in onViewCreated when logged in and updated by
     * onLoginChange.
     */
    String userId = null;

    /**
     * Reloads only when a user was already shown and the logged-in user now has a different id.
     * With userId u1, a login as u2 refreshes the header and requests u2's first page, while u1
     * again does nothing. This request does not retry on error.
     */
    public void onLoginChange()
    {
        if ( !TextUtils.isEmpty(userId) && UserManager.Instance.isLoggedIn() )
        {
            final UserModel user = UserManager.Instance.getUser();
            if ( !userId.equals(user.getId()) )
            {
                userId = user.getId();

                Glide.with(this)
                 .load(user.getAvatar()).dontAnimate().placeholder(R.mipmap.avatar_default).into(avatarView);
                nameView.setText(user.getNickName());
                int sexRes = "M".equals(user.getGender()) ? R.mipmap.icon_male : R.mipmap.icon_female;
                sexView.setImageResource(sexRes);

                needsReload = true;


                if ( worksSubscription != null && !worksSubscription.isUnsubscribed() )
                {
                    worksSubscription.unsubscribe();

                }
                worksSubscription = RequestClient.Instance.getPosttoServiceApi().getWorks(HeaderFactory.create(), 10, 1, userId)
                                   .subscribeOn(Schedulers.io())
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(new MeUserChangeSubscriber(this));
            }
        }
    }

    /**
     * Set true before every first-page request made in this class.
     */
    boolean needsReload = false;
    String placeholder = null;

    /**
     * 刷新作品列表
     */
    public void onRefresh()
    {
        needsReload = true;
        if ( worksSubscription != null && !worksSubscription.isUnsubscribed() )
        {
            worksSubscription.unsubscribe();

        }
        loadWorks();
    }

    /**
     * Overwrites worksSubscription without unsubscribing it, so callers must cancel the previous
     * request first, as onRefresh does.
     */
    final void loadWorks()
    {
        worksSubscription = RequestClient.Instance.getPosttoServiceApi().getWorks(HeaderFactory.create(), 10, 1, userId)
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new MeRefreshSubscriber(this));
    }


    /**
     * The empty layout's retry button takes the same path as a manual refresh.
     */
    @Override
    public void onRetry( View view )
    {
        onRefresh();
    }


    /**
     * Holds the works list plus an optional load-more footer at index items.size(); the footer row
     * exists only while footerShown is true. The adapter also serves ExposurePresenter as its
     * ItemProvider.
     */
    final class WorkAdapter extends RecyclerView.Adapter implements ItemProvider
    {
        private List<WorkItemBean> items = new ArrayList<>();
        private LoadMoreFooterItemBean footer = new LoadMoreFooterItemBean();
        private boolean footerShown = false;

        @Override
        public final void onBindViewHolder( RecyclerView.ViewHolder h, int i )
        {
            ItemViewHolder holder = (ItemViewHolder) h;
            BaseItem item;
            // Rows below items.size() are works; the only other row is the footer.
            if ( i < items.size() )
            {
                item = items.get(i);
                if ( holder instanceof WorkItemHolder )
                {
                    int color = i % colorRes.length;
                    ((WorkItemHolder) holder).setPlaceholderColor(getResources().getColor(colorRes[color]));
                }

            }
            else
            {
                item = footer;
            }
            holder.bindItem(i, item);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
        {
            // Every holder the factory returns must be an ItemViewHolder, because onBindViewHolder
            // casts to it; work holders also get this fragment as their use listener.
            ItemViewHolder h = ItemHolderFactory.createHolder(MeFragment.this, parent, viewType);
            if ( h instanceof WorkItemHolder )
            {
                ((WorkItemHolder) h).setUseListener(MeFragment.this);
            }
            return h;
        }

        public WorkAdapter()
        {
        }

        public final void append( List<WorkItemBean> items )
        {
            // Appending or replacing hides the footer and redraws the whole list.
            footerShown = false;
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public final void replaceItems( List<WorkItemBean> items )
        {
            footerShown = false;
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }


        @Override
        public final int getItemCount()
        {
            int size = items.size();
            if ( footerShown )
            {
                size += 1;
            }
            return size;
        }

        @Override
        public final int getItemViewType( int position )
        {
            if ( position < items.size() )
            {
                // A work row's view type is the item's own type minus one; the footer always uses
                // 4.
                return items.get(position).getViewType() - 1;
            }

            // 底部加载更多
            return 4;
        }

        @Override
        public final ItemListener getItem( int index )
        {
            // Returns null for a position with no laid-out holder, such as a row scrolled off
            // screen, or whose holder is not an ItemListener.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if ( holder instanceof ItemListener )
            {
                return (ItemListener) holder;
            }
            return null;
        }

        public final void showFooter()
        {
            footerShown = true;
            notifyDataSetChanged();

        }

        public final void hideFooter()
        {
            footerShown = false;
            notifyDataSetChanged();
        }

        public final boolean isFooterShown()
        {
            return footerShown;
        }

        public final int getFooterState()
        {
            return footer.state;
        }

        /**
         * Returns the live list, not a copy; onDeleteClick reads positions from it directly.
         */
        public final List<WorkItemBean> getItems()
        {
            return items;
        }

        public final void removeItem( int pos )
        {
            // pos must be a valid index into items; notifyItemRemoved updates only that row rather
            // than the whole list.
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }


    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
