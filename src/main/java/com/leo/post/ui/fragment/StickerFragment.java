/*
 * Panel with two tabs, one listing stickers and one listing photo frames, shown in two horizontal
 * RecyclerViews with an animated indicator line under the active tab. onViewCreated fills both
 * lists from MaterialStore, or requests them from the server when the store has too few items,
 * always placing an empty frame at position 0 of frames. Sticker downloads started in addSticker
 * report back through onDownload, which updates the row's progress views and posts an
 * EditAttribute on RxBus once the download succeeds. Animated GIF drawables are tracked per tab in
 * weakly held maps so they can be paused, resumed and finally recycled when the view is destroyed.
 */
package com.leo.post.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.network.RequestClient;
import com.leo.network.bus.RxBus;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.FrameModel;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.StickerModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.widget.DividerItemDecoration;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.DownloadTask;
import com.leo.post.util.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Two-tab panel for stickers and frames. Receives sticker download progress through onDownload().
 */
public class StickerFragment extends Fragment implements StickerModel.StickerDownListener {
    static final String TAG = StickerFragment.class.getSimpleName();
    RecyclerView stickerRecycler;
    RecyclerView frameRecycler;

    TextView stickerTitleTv;
    TextView frameTitleTv;

    View editLine;
    ObjectAnimator lineAnimator;
    float slideDistance ;

    /**
     * Filled either from MaterialStore or, when a request is made, by StickerSubscriber; adapter
     * positions in stickerRecycler are indexes into this list.
     */
    List<StickerModel> stickers = new ArrayList<>();
    /**
     * Index 0 always holds an empty FrameModel added in onViewCreated, so a store frame at list
     * index i sits at position i + 1 here.
     */
    List<FrameModel> frames = new ArrayList<>();
    /**
     * Position in frames, counting the empty entry at 0, so the value 0 means no real frame is
     * selected.
     */
    int selectedFrameIndex = 0;
    /**
     * Can be set through setSelectFrame before the view exists; onViewCreated then converts it
     * into selectedFrameIndex.
     */
    String selectedFrameId = "";

    FragmentInteractionListener listener;

    private Subscription stickerSubscription;
    private Subscription frameSubscription;
    private Subscription editSubscription;

    /**
     * Values are weak references, so an entry can return null once its drawable has been garbage
     * collected; every reader checks for both null and a recycled drawable.
     */
    Map<String, WeakReference<GifDrawable>> stickerGifCache =
            new HashMap<String, WeakReference<GifDrawable>>();
    Map<String, WeakReference<GifDrawable>> frameGifCache =
            new HashMap<String, WeakReference<GifDrawable>>();

    private View.OnClickListener tabClickListener = new StickerTabClickListener(this);

    /**
     * Chooses the sticker or frame map by the flag and passes that map, the key and the target
     * view to a GifLoadListener for the file load.
     */
    static void loadGif(StickerFragment fragment, String url, String key, GifImageView view,
                        boolean useStickerCache) {
        Map<String, WeakReference<GifDrawable>> cache =
                useStickerCache ? fragment.stickerGifCache : fragment.frameGifCache;
        ImageLoader.Instance.loadFile(url, new GifLoadListener(fragment, cache, key, view));
    }

    // Slides the indicator line to the other tab, or back when reverse is set.
    static void animateLine(StickerFragment fragment, boolean reverse) {
        // The animator is built once, from the line's X at the first call to that X plus
        // slideDistance, so later calls reuse the same two end points; reverse() runs it from the
        // far end back to the start.
        if (fragment.lineAnimator == null) {
            fragment.lineAnimator = ObjectAnimator.ofFloat(fragment.editLine, View.X,
                    fragment.editLine.getX(), fragment.editLine.getX() + fragment.slideDistance)
                    .setDuration(300L);
        }
        if (reverse) {
            fragment.lineAnimator.reverse();
        } else {
            fragment.lineAnimator.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stickerTitleTv = (TextView) view.findViewById(R.id.sticker_title_tv);
        frameTitleTv = (TextView) view.findViewById(R.id.photo_frame_tv);
        stickerRecycler = (RecyclerView) view.findViewById(R.id.sticker_recycler);
        frameRecycler = (RecyclerView) view.findViewById(R.id.photo_frame_recycler);
        editLine = view.findViewById(R.id.edit_line);

        stickerTitleTv.setSelected(true);
        stickerTitleTv.getPaint().setFakeBoldText(true);
        stickerTitleTv.setOnClickListener(tabClickListener);

        frameTitleTv.setOnClickListener(tabClickListener);
        float itemWidth =
                DisplayUtil.dpToPx(getActivity(), 18.0F);
        // Centres the 18dp line under the first of two half-width tabs: on a 1080px-wide screen
        // with 54px for 18dp, that is 270 - 27 = 243px, and the line then slides 540px to sit
        // under the second tab.
        float editLineLeftMargin = (DisplayUtil.getScreenWidth()/4 - itemWidth/2);
        RelativeLayout.LayoutParams lineLP = (RelativeLayout.LayoutParams)
                editLine.getLayoutParams();
        lineLP.leftMargin = (int) editLineLeftMargin;
        slideDistance = (DisplayUtil.getScreenWidth()/2);

        List<StickerModel> stickerTempList = MaterialStore.Instance.getStickers();
        // A cached list needs more than one sticker to be used as it is; with null, zero or one
        // entry, any earlier request still pending is cancelled and the stickers are requested
        // from the server.
        if(stickerTempList != null && stickerTempList.size() > 1) {
            stickers.addAll(stickerTempList);
        } else {
            if (stickerSubscription != null && !stickerSubscription.isUnsubscribed()) {
                stickerSubscription.unsubscribe();
            }
             stickerSubscription = RequestClient.Instance.getPosttoServiceApi()
                    .getStickers(HeaderFactory.create())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StickerSubscriber(this));
        }


        FrameModel emptyFrameModel = new FrameModel();
        // The empty frame is added before the store frames, which gives every real frame a
        // position one higher than its index in the store list.
        frames.add(emptyFrameModel);

        List<FrameModel> frameTempList = MaterialStore.Instance.getFrames();
        if(frameTempList != null && frameTempList.size() != 0) {
            // Finds the frame whose id matches the remembered selection and shifts its index by
            // one for the empty entry, so store index 2 becomes selectedFrameIndex 3.
            for(FrameModel frame : frameTempList) {
                if(frame.getId().equals(selectedFrameId)) {
                    selectedFrameIndex = frameTempList.indexOf(frame) + 1;
                }
            }
            frames.addAll(frameTempList);

        } else {
            if (frameSubscription != null && !frameSubscription.isUnsubscribed()) {
                frameSubscription.unsubscribe();
            }
            frameSubscription = RequestClient.Instance.getPosttoServiceApi()
                    .getFrames(HeaderFactory.create())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FrameSubscriber(this));
        }


        // A horizontal grid with 2 spans gives two rows of stickers that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity()
                .getApplicationContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.setAdapter(stickerAdapter);
        stickerRecycler.addOnScrollListener(new StickerScrollListener(this));


        LinearLayoutManager framelayoutManager = new LinearLayoutManager(getActivity());
        framelayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameRecycler.setLayoutManager(framelayoutManager);
        // Transparent divider with a width of 0px.
        frameRecycler.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL,
                R.color.transparent,
                DisplayUtil.dpToPx(getActivity(), 0.0F)));
        frameRecycler.setAdapter(frameAdapter);

        frameRecycler.addOnScrollListener(new StickerPagerScrollListener(this));

        // Listens for edit attributes on the bus. Released in onDestroyView and onDetach.
        editSubscription =
                RxBus.getDefault().toObservable(EditAttribute.class).
                        subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StickerTemplateAction(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement FragmentInteractionListener; any other host gets a
        // RuntimeException at attach time.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

        // Each model's own subscription is released, along with the list requests and the bus
        // subscription; each guard checks isUnsubscribed first, so running after onDestroyView has
        // already released editSubscription is harmless.
        for (StickerModel sticker : stickers) {
            sticker.unsubscribe();
        }

        for (FrameModel frame : frames) {
            frame.unsubscribe();
        }

        if (stickerSubscription != null && !stickerSubscription.isUnsubscribed()) {
            stickerSubscription.unsubscribe();
        }

        if (frameSubscription != null && !frameSubscription.isUnsubscribed()) {
            frameSubscription.unsubscribe();
        }

        if(editSubscription != null && !editSubscription.isUnsubscribed()) {
            editSubscription.unsubscribe();
        }
    }

    /**
     * Stops every GIF in the map that is still reachable and not recycled; entries whose drawable
     * has been collected are skipped. resumeGifs below does the same with start().
     */
    static void pauseGifs(Map<String, WeakReference<GifDrawable>> drawableMap) {
        Set<String> keys = drawableMap.keySet();
        for(String key : keys) {
            WeakReference<GifDrawable> gifDrawable = drawableMap.get(key);
            GifDrawable cached = gifDrawable != null ? gifDrawable.get() : null;
            if(cached != null && !cached.isRecycled()) {
                cached.stop();
            }
        }
    }

    static void resumeGifs(Map<String, WeakReference<GifDrawable>> drawableMap) {
        Set<String> keys = drawableMap.keySet();
        for(String key : keys) {
            WeakReference<GifDrawable> gifDrawable = drawableMap.get(key);
            GifDrawable cached = gifDrawable != null ? gifDrawable.get() : null;
            if(cached != null && !cached.isRecycled()) {
                cached.start();
            }
        }
    }

    public void startGif() {
        if(frameRecycler.getVisibility() == View.VISIBLE) {
            resumeGifs(stickerGifCache);
        } else {
            resumeGifs(frameGifCache);

        }
    }

    public void stopGif() {
        if(frameRecycler.getVisibility() == View.VISIBLE) {
            pauseGifs(stickerGifCache);
        } else {
            pauseGifs(frameGifCache);
        }
    }

    public void recyclerGif() {
        // Recycles every drawable still alive and then empties the map, so a view created later
        // starts with empty caches; the frame map gets the same treatment below.
        Set<String> keys = stickerGifCache.keySet();
        for(String key : keys) {
            WeakReference<GifDrawable> gifDrawable = stickerGifCache.get(key);
            GifDrawable cached = gifDrawable != null ? gifDrawable.get() : null;
            if(cached != null && !cached.isRecycled()) {
                cached.recycle();
            }
        }
        stickerGifCache.clear();

        keys = frameGifCache.keySet();
        for(String key : keys) {
            WeakReference<GifDrawable> gifDrawable = frameGifCache.get(key);
            GifDrawable cached = gifDrawable != null ? gifDrawable.get() : null;
            if(cached != null && !cached.isRecycled()) {
                cached.recycle();
            }
        }
        frameGifCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(editSubscription != null && !editSubscription.isUnsubscribed()) {
            editSubscription.unsubscribe();
        }

        // Run after the bus subscription is released, so the GIF drawables of the old rows are
        // freed along with the view.
        recyclerGif();
    }

    @Override
    public void onDownload(int progress, int state, String id) {
        // Finds the sticker by id with a linear scan; an id that is not in the list leaves the
        // index at -1 and the event is ignored.
        int stickerIndex = -1;
        for (StickerModel sticker : stickers){
            if (sticker.getId().equals(id)) {
                stickerIndex = stickers.indexOf(sticker);
                break;
            }
        }
        if(stickerIndex != -1) {
            AppLogger.debug(TAG, "progress = " + progress);
            StickerViewHolder holder =
                    (StickerViewHolder) stickerRecycler.findViewHolderForAdapterPosition(stickerIndex);
            // No holder means the row is off screen, and the update is dropped, except for the
            // completion case.
            if (holder != null || state == DownloadTask.Status.SUCCESS) {
                // state is one of the DownloadTask.Status constants.
                switch (state) {
                    case DownloadTask.Status.DOWNLOADING:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressIcon.setVisibility(View.GONE);
                        holder.progressBar.setProgress(progress);
                        break;
                    case DownloadTask.Status.SUCCESS:
                        if (holder != null) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.progressIcon.setVisibility(View.GONE);
                        }
                        EditAttribute attribute = new EditAttribute();
                        attribute.setType(EditAttribute.AttributeType.STICKER);
                        attribute.setStickerModel(stickers.get(stickerIndex));
                        RxBus.getDefault().post(attribute);
                        Analytics.recordSimpleEvent("z0704");
                        break;
                    case DownloadTask.Status.FAILED:
                        Analytics.recordSimpleEvent("z0705");
                        break;
                    // IDLE brings back the download icon and hides the progress ring.
                    case DownloadTask.Status.IDLE:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Sticker that addSticker acts on, 0 until changed; addSticker needs stickers to hold this
     * index.
     */
    int selectedStickerIndex = 0;

    public void addSticker() {
        Analytics.recordSimpleEvent("z0702");
        StickerModel sticker = stickers.get(selectedStickerIndex);
        stickerRecycler.smoothScrollToPosition(selectedStickerIndex);
        // A downloaded sticker is posted at once. Otherwise the progress UI is shown and the
        // download result comes back through onDownload().
        if (sticker.getDownUitl().isDownloaded()) {
            AppLogger.debug(TAG, "path = " + sticker.getPath()) ;
            EditAttribute attribute = new EditAttribute();
            attribute.setType(EditAttribute.AttributeType.STICKER);
            attribute.setStickerModel(sticker);
            RxBus.getDefault().post(attribute);
        } else {
            // The progress ring is shown only if the row is on screen; the download still starts
            // when it is not.
            RecyclerView.ViewHolder holder =
                    stickerRecycler.findViewHolderForAdapterPosition(selectedStickerIndex);
            if(holder != null && holder instanceof StickerViewHolder) {
                StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
                stickerViewHolder.progressBar.setVisibility(View.VISIBLE);
                stickerViewHolder.progressIcon.setVisibility(View.GONE);
            }
            sticker.startDown(this);
            Analytics.recordSimpleEvent("z0703");
        }
    }

    public void setSelectFrame(String frameId) {
        this.selectedFrameId = frameId;
        // Entries with a null or empty id are skipped, and the index found counts the empty frame
        // at 0; the adapter is refreshed only when a match is found.
        if(frames != null && !frames.isEmpty()) {
            for (FrameModel frame : frames) {
                if(!TextUtils.isEmpty(frame.getId())) {
                    if(frame.getId().equals(selectedFrameId)) {
                        selectedFrameIndex = frames.indexOf(frame);
                        frameAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    public boolean isShowFrame() {
        // True only when frameRecycler is visible, a real frame is selected rather than the empty
        // entry, and that frame's file exists.
        return frameRecycler.getVisibility() == View.VISIBLE && selectedFrameIndex != 0 && frames.get(selectedFrameIndex).isFileExists();
    }

    /**
     * Binds one sticker row and gives it a StickerItemClickListener once, when the holder is
     * created; onDownload and addSticker change its progress views.
     */
    final class StickerViewHolder extends RecyclerView.ViewHolder {
        GifImageView gifView;
        ImageView progressIcon;
        RoundProgressBar progressBar;

        public StickerViewHolder(View itemView) {
            super(itemView);
            gifView = (GifImageView) itemView.findViewById(R.id.gifview);
            progressIcon = (ImageView) itemView.findViewById(R.id.progress_iv);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.progress_bar);
            itemView.setOnClickListener(new StickerItemClickListener(this, StickerFragment.this));
        }
    }

    RecyclerView.Adapter<StickerViewHolder> stickerAdapter = new StickerAdapter(this);

    /**
     * Like StickerViewHolder, with an extra selectView; its click listener is a
     * FrameItemClickListener bound once, when the holder is created.
     */
    final class FrameViewHolder extends RecyclerView.ViewHolder {
        GifImageView gifView;
        View selectView;
        ImageView progressIcon;
        RoundProgressBar progressBar;

        public FrameViewHolder(View itemView) {
            super(itemView);
            gifView = (GifImageView) itemView.findViewById(R.id.tv_gif);
            selectView = itemView.findViewById(R.id.select_view);
            progressIcon = (ImageView) itemView.findViewById(R.id.progress_iv);
           progressBar = (RoundProgressBar) itemView.findViewById(R.id.progress_bar);
            itemView.setOnClickListener(new FrameItemClickListener(this, StickerFragment.this));
        }
    }

    RecyclerView.Adapter<FrameViewHolder> frameAdapter = new FrameAdapter(this);


}
