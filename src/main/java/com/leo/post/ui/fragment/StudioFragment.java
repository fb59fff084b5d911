/*
 * Shows a list of materials for one category, fetched from a remote API and shuffled, and lets the
 * user mark one item. It then opens a camera or video studio screen with that item's id and path.
 * loadData starts an Rx request on the io scheduler and hands the result to StudioLoadSubscriber
 * on the main thread. A pull-to-refresh re-runs loadData for the stored categoryId. StudioAdapter
 * draws the selection marker only at selectedPosition, which onUseClick updates. An
 * ExposurePresenter reads the visible holders through the adapter's getItem; it is updated on
 * resume and on handler messages, and stopped in onStop.
 */
package com.leo.post.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.leo.network.RequestClient;
import com.leo.network.model.BaseItem;
import com.leo.network.model.MatrialItemBean;
import com.leo.post.R;
import com.leo.post.list.exposure.ExposurePresenter;
import com.leo.post.list.item.ItemListener;
import com.leo.post.list.scroll.ItemProvider;
import com.leo.post.list.scroll.LinearPositionAccessor;
import com.leo.post.model.HeaderFactory;
import com.leo.post.ui.activity.CameraActivity;
import com.leo.post.ui.activity.StudioActivity;
import com.leo.post.ui.activity.VideoStudioActivity;
import com.leo.post.ui.banner.ItemHolderFactory;
import com.leo.post.ui.banner.ItemViewHolder;
import com.leo.post.ui.banner.MaterialItemHolder;
import com.leo.post.ui.widget.EmptyLayout;
import com.leo.post.ui.widget.LoadMoreBottomView;
import com.leo.post.ui.widget.RefreshHeadView;
import com.leo.post.ui.widget.SpaceItemDecoration;
import com.leo.post.util.AnalyticsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudioFragment extends Fragment implements MaterialItemHolder.UseListener {
    static final String TAG = StudioFragment.class.getSimpleName();
    int pageIndex;

    /**
     * Details of the last material picked in onUseClick. backgroundId and path are copied into the
     * intents that launch the next screen.
     */
    private float scale;
    private String backgroundId;
    private String path;

    boolean loadingEnabled = false;

    View loadingHead;
    AnimationDrawable loadingAnimation;
    TwinklingRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    EmptyLayout emptyLayout;

    /**
     * Placeholder colors are picked by adapter position modulo the array length. With five
     * entries, position 7 uses index 2 (green).
     */
    private int[] colorPalette = new int[]{
            R.color.video_color_orange,
            R.color.video_color_blue,
            R.color.video_color_green,
            R.color.video_color_indigo,
            R.color.video_color_red};

    /**
     * Stays null until loadData runs. While it is empty, onRefresh only records the analytics
     * event.
     */
    private String categoryId = null;

    StudioAdapter adapter;
    ExposurePresenter presenter;
    /**
     * The handler holds the fragment through a WeakReference, so a pending message does not keep a
     * destroyed fragment reachable.
     */
    StudioHandler handler = new StudioHandler(new WeakReference<>(this));
    /**
     * A value of -1 means nothing is selected. loadData resets it on every request, because
     * setItems reshuffles the list and old indexes lose their meaning.
     */
    private int selectedPosition = -1;

    /**
     * At most one request is kept live. It is cancelled before each new load and on detach.
     */
    Subscription subscription;
    private int fromType = 0x302;

    /**
     * Both pull-to-refresh and load-more start disabled. loadData disables refresh again at the
     * start of every request.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_studio, container, false);
        loadingHead = root.findViewById(R.id.loading_head);
        // The loading_iv ImageView's drawable must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) ((ImageView) loadingHead.findViewById(R.id.loading_iv)).getDrawable();
        refreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.refresh_layout);
        RefreshHeadView refreshHeadView = new RefreshHeadView(getActivity().getApplicationContext());
        refreshLayout.setHeaderView(refreshHeadView);

        LoadMoreBottomView loadMoreView = new LoadMoreBottomView(getActivity().getApplicationContext());
        refreshLayout.setBottomView(loadMoreView);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new StudioRefreshListener(this));

        refreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        adapter = new StudioAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The presenter shares this layout manager and the adapter (as its ItemProvider), so it
        // can map visible positions to holders.
        presenter = new ExposurePresenter(adapter, new LinearPositionAccessor(layoutManager, recyclerView));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(1.0F, getResources().getColor(R.color.c2)));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new StudioScrollListener(this));
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new StudioPreDrawListener(this));

        AnalyticsUtils.trackStudio("studio_show");

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Cancelling here stops a late response from reaching the subscriber after detach. Nulling the
     * field lets the next loadData skip the cancel check.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exposure is recomputed from the list's current size. Before the first layout both values
        // can be 0.
        presenter.updateExposure(recyclerView.getWidth(), recyclerView.getHeight());
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stopExposure();
    }

    // Re-checks item exposure while the fragment is still alive
    static final class StudioHandler extends Handler {
        private WeakReference<StudioFragment> activityRef;

        StudioHandler(WeakReference<StudioFragment> ref) {
            this.activityRef = ref;
        }

        /**
         * Any message triggers the update; its what and arg fields are ignored. Nothing happens
         * once the fragment has been collected.
         */
        @Override
        public final void handleMessage(Message m) {
            super.handleMessage(m);
            if (activityRef.get() != null) {
                activityRef.get().presenter.updateExposure(activityRef.get().recyclerView.getWidth(),
                        activityRef.get().recyclerView.getHeight());
            }
        }
    }

    /**
     * Calls loadData with clean=false, so the current rows stay on screen until the new response
     * replaces them.
     */
    public void onRefresh() {
        if (!TextUtils.isEmpty(categoryId)) {
            loadData(categoryId, false);
        }
        AnalyticsUtils.trackStudio("studio_refresh");
    }

    /**
     * Also acts as the ItemProvider, so the exposure presenter can reach the holders that are
     * currently bound.
     */
    final class StudioAdapter extends RecyclerView.Adapter implements ItemProvider {

        private List<BaseItem> items = new ArrayList<>();

        public StudioAdapter() {
        }

        /**
         * Copies the given list into its own and shuffles only that copy, so the caller's order is
         * untouched and each load shows a new order.
         */
        public final void setItems(List<MatrialItemBean> items) {
            this.items.clear();
            this.items.addAll(items);
            Collections.shuffle(this.items);
            notifyDataSetChanged();
        }

        public final void clearItems() {
            this.items.clear();
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * The item's own view type is passed to ItemHolderFactory in onCreateViewHolder to pick
         * the holder class.
         */
        @Override
        public final int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ItemHolderFactory.createHolder(StudioFragment.this, parent, viewType);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final BaseItem item = items.get(position);
            int colorIndex = position % colorPalette.length;
            ((MaterialItemHolder) itemHolder).setPlaceholderColor(getResources().getColor(colorPalette[colorIndex]));
            itemHolder.bindItem(position, item);
            // Holders are recycled, so the selection marker must be set or cleared on every bind.
            // Otherwise a reused holder would keep a stale check mark.
            if (itemHolder instanceof MaterialItemHolder) {
                MaterialItemHolder materialHolder = (MaterialItemHolder) itemHolder;
                materialHolder.setUseListener(StudioFragment.this);
                if (selectedPosition == position) {
                    materialHolder.selectIcon.setVisibility(View.VISIBLE);
                    materialHolder.selectView.setVisibility(View.VISIBLE);
                } else {
                    materialHolder.selectIcon.setVisibility(View.GONE);
                    materialHolder.selectView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Removing the listener keeps a recycled holder from reporting clicks to this fragment.
         */
        @Override
        public final void onViewRecycled(RecyclerView.ViewHolder holder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            super.onViewRecycled(itemHolder);
            if (itemHolder instanceof MaterialItemHolder) {
                ((MaterialItemHolder) itemHolder).setUseListener(null);
            }
        }

        /**
         * Returns null when the position has no attached holder (for example, when it is off
         * screen) or when the holder is not an ItemListener.
         */
        @Override
        public final ItemListener getItem(int index) {
            RecyclerView.ViewHolder itemHolder = recyclerView.findViewHolderForAdapterPosition(index);
            if (itemHolder instanceof ItemListener) {
                return (ItemListener) itemHolder;
            }
            return null;
        }
    }

    /**
     * A second click on the already selected position is ignored. Otherwise the new material's id,
     * path and scale are stored, and the previous marker is cleared.
     */
    @Override
    public void onUseClick(View view, int position, String materialId, String path, float scale) {
        if (selectedPosition != position) {
            int oldPosition = selectedPosition;
            selectedPosition = position;

            this.backgroundId = materialId;
            this.path = path;
            this.scale = scale;
            MaterialItemHolder oldHolder = (MaterialItemHolder) recyclerView.findViewHolderForAdapterPosition(oldPosition);
            // If the old row is off screen there is no holder to edit, so notifyItemChanged makes
            // the next bind hide its marker. An old position of -1 means nothing was selected
            // before.
            if (oldHolder == null) {
                if (oldPosition != -1) {
                    adapter.notifyItemChanged(oldPosition);
                }
            } else {
                oldHolder.selectIcon.setVisibility(View.GONE);
                oldHolder.selectView.setVisibility(View.GONE);
            }
            ((StudioActivity) getActivity()).setRightEnabled(true);
        }


    }

    /**
     * Opens CameraActivity with "from" set to 2. backgroundId and path are null if onUseClick has
     * not run yet.
     */
    public void gotoVideoStuido() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("background_id", backgroundId);
        intent.putExtra("path", path);
        intent.putExtra("from", 2);
        startActivity(intent);
        AnalyticsUtils.trackEditor("editor_resource_studio_click");
    }

    /**
     * Opens VideoStudioActivity with "from" set to 1, passing the remix model string along with
     * the selected material's path and id.
     */
    public void gotoVideoStudio(String remixModel) {
        Intent intent = new Intent(getActivity(), VideoStudioActivity.class);
        intent.putExtra("remix_model", remixModel);
        intent.putExtra("path", path);
        intent.putExtra("background_id", backgroundId);
        intent.putExtra("from", 1);
        startActivity(intent);
    }

    public void setEmptyLayout(EmptyLayout emptyLayout) {
        this.emptyLayout = emptyLayout;
    }

    public void setFrom(int from) {
        this.fromType = from;
    }

    /**
     * When clean is true the list is emptied and the loading head is shown; the animation starts
     * only if the head was not already visible, so it is never restarted. retry(3) resubscribes up
     * to three times on error, for four attempts in total. The previous subscription is cancelled
     * first, so an older response cannot overwrite a newer category.
     */
    public void loadData(String categoryId, boolean clean) {
        if (clean) {
            adapter.clearItems();
        }
        selectedPosition = -1;
        refreshLayout.setEnableRefresh(false);
        if (clean && loadingHead.getVisibility() != View.VISIBLE) {
            loadingHead.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }
        this.categoryId = categoryId;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = RequestClient.Instance.getPosttoServiceApi().getCategoriesMaterials(HeaderFactory.create(), categoryId)
                .retry(3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StudioLoadSubscriber(this));
    }
}
