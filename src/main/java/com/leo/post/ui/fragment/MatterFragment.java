/*
 * Shows a mood picker and a two-column staggered grid of materials fetched from the server for the
 * current sentence and emotion, and lets the user pick one item to carry into the video studio.
 * loadSentence switches to the loading state and sends the sentence request, and
 * SentenceSubscriber receives the result on the main thread. Binding the last grid row calls
 * loadNextMaterials, which follows nextInfo to fetch more. selectedIndex, materials, path and the
 * next button share the selection state between the holders' mood clicks and onClick. onAttach
 * must find the listener, and onViewCreated must have run before loadSentence, showEmoji or
 * setBgSelect touch the views.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.leo.network.RequestClient;
import com.leo.network.model.MatrialItemBean;
import com.leo.network.model.Next;
import com.leo.network.param.SentenceParam;
import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.list.exposure.ItemExposureHelper;
import com.leo.post.list.item.ItemListener;
import com.leo.post.list.scroll.ItemProvider;
import com.leo.post.list.scroll.StaggeredPositionAccessor;
import com.leo.post.model.HeaderFactory;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.activity.StudioActivity;
import com.leo.post.ui.activity.VideoStudioActivity;
import com.leo.post.ui.banner.VideoItemViewHolder;
import com.leo.post.ui.widget.LeoGridView;
import com.leo.post.ui.widget.ScaleButton;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.NetworkUtils;
import com.leo.post.util.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatterFragment extends Fragment implements View.OnClickListener, VideoItemViewHolder.OnMoodClickListener {

    /**
     * Used as the log tag when loadSentence prints the request body.
     */
    private static final String TAG = MatterFragment.class.getSimpleName();
    String remixModel;
    LeoGridView moodRecycler;
    AnimationDrawable loadingAnimation;
    private Handler handler;

    ScaleButton nextButton;
    /**
     * onClick reads materials.get(selectedIndex), so this list must hold that index whenever the
     * next button is enabled.
     */
    List<MatrialItemBean> materials;
    PictureAdapter adapter;
    /**
     * -1 means nothing is selected; any other value is an adapter position, compared in
     * onBindViewHolder and setBgSelect.
     */
    int selectedIndex = -1; //图片视频选中的
    private int itemWidth;
    RecyclerView picRecycler;
    int scrollOffset;
    ItemExposureHelper exposureHelper;
    Next nextInfo;
    String emotion;
    String token = "";
    private StaggeredGridLayoutManager layoutManager = null;
    View loadingLayout;
    private View loadingView;
    private View tryAgainView;
    /**
     * setMoodGif indexes this array by position, and it holds a single entry, so only position 0
     * is valid.
     */
    public static int[] mMoods = new int[]{
            R.mipmap.emotion_view_more
    };
    public static int[] mSmallMoods = new int[]{R.mipmap.emotion_view_more};
    private FragmentInteractionListener listener;
    int emojiIndex = 0;
    boolean fullScreen = true;
    private BaseAdapter moodAdapter = new MoodAdapter(this);

    /**
     * Decodes the GIF resource at mMoods[position] into a GifDrawable and sets it on the view; the
     * WeakReference is dereferenced at once, so the view gets the drawable itself. On IOException
     * the trace is printed and the view keeps its old image.
     */
    static void setMoodGif(MatterFragment fragment, int position, GifImageView view) {
        try {
            view.setImageDrawable(new WeakReference<>(new GifDrawable(fragment.getResources(),
                    mMoods[position])).get());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the selection without refreshing any holder or disabling the next button, and returns
     * -1 for the caller to use.
     */
    static int resetSelectedIndex(MatterFragment fragment) {
        fragment.selectedIndex = -1;
        return -1;
    }

    static void reloadSentence(MatterFragment fragment, List ignoreList) {
        fragment.loadSentence(ignoreList);
    }

    /**
     * Does nothing until nextInfo is set; otherwise it posts nextInfo's body to nextInfo's url off
     * the main thread and hands the response to MaterialMoreSubscriber on the main thread.
     */
    static void loadNextMaterials(MatterFragment fragment) {
        if (fragment.nextInfo != null) {
            RequestClient.Instance.getPosttoServiceApi().getNextSentenceMaterialsByPost(HeaderFactory.create(), fragment.nextInfo.body, fragment.nextInfo.url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MaterialMoreSubscriber(fragment));
        }
    }

    /**
     * Counterpart of the loading state set in loadSentence: shows the grid, hides the loading
     * layout and stops its animation.
     */
    static void showMaterials(MatterFragment fragment) {
        fragment.picRecycler.setVisibility(View.VISIBLE);
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.loadingAnimation.stop();
    }

    static void startRemixStudio(MatterFragment fragment) {
        // getActivity returns null once the fragment is detached, so the studio is started only
        // while attached.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, StudioActivity.class);
            intent.putExtra("is_remix", true);
            intent.putExtra("remix_model", fragment.remixModel);
            fragment.startActivity(intent);
        }
    }

    /**
     * With a zero width or height the height cycles by index: for itemWidth 300 and index 3, (2 %
     * 5) / 5 = 0.4, so 600 * (0.4 * 0.4 + 0.4) = 336; index 0 gives -1 % 5 = -1, so 600 * 0.32 =
     * 192. Otherwise the item's aspect ratio is kept: 300 * 1280 / 720 = 533.
     */
    protected final void setItemHeight(View view, int width, int height, int index) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (width == 0 || height == 0) {// use default ratio
            lp.height = (int) (itemWidth * 2 * (((float) ((index - 1) % 5) / 5) * 0.4f + 0.4f));
        } else {
            lp.height = (int) (((float) itemWidth) * height / width);
        }
        view.setLayoutParams(lp);
    }

    /**
     * Binds materials into VideoItemViewHolder rows, and as an ItemProvider gives the exposure
     * helper the holders that are currently attached.
     */
    final class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemProvider {
        final MatterFragment fragment = MatterFragment.this;
        private List<MatrialItemBean> items = new ArrayList<>();

        public PictureAdapter() {
        }

        /**
         * A null list is ignored and the old items stay; the list is kept by reference. handler is
         * created in onCreateView, so this must run after it; the invalidate runnable fires 300 ms
         * after the change so the new holders exist by then.
         */
        public final void setItems(List<MatrialItemBean> data) {
            if (data != null) {
                this.items = data;
                notifyDataSetChanged();
                handler.postDelayed(new HolderInvalidateRunnable(this), 300);

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoItemViewHolder(MatterFragment.this, LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, null));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VideoItemViewHolder) {
                VideoItemViewHolder mHolder = (VideoItemViewHolder) holder;
                MatrialItemBean movie = items.get(position);
                // size must hold the width at index 0 and the height at index 1.
                setItemHeight(mHolder.mCoverView, movie.size.get(0), movie.size.get(1), position);
                // Colors cycle by position: with four colors, position 5 takes the color at index
                // 1.
                int colorId = position % AppDirs.videoColors.length;
                colorId = AppDirs.videoColors[colorId];
                mHolder.setMoodBackgroundColor(getResources().getColor(colorId));
                mHolder.bindItem(position, items.get(position));
                mHolder.setMoodClickListener(MatterFragment.this);

                // Both branches set all three views because recycled holders may still show the
                // state of a previous row.
                if (selectedIndex == position) {
                    mHolder.mRootLayout.setSelected(true);
                    mHolder.mSelectBgLayout.setVisibility(View.VISIBLE);
                    mHolder.mSelectIcon.setVisibility(View.VISIBLE);
                } else {
                    mHolder.mRootLayout.setSelected(false);
                    mHolder.mSelectBgLayout.setVisibility(View.GONE);
                    mHolder.mSelectIcon.setVisibility(View.GONE);
                }
            }
            // Binding the last row starts the next page, so scrolling to the end is what drives
            // paging.
            if (position == getItemCount() - 1) {
                //load next content
                loadNextMaterials(MatterFragment.this);
            }

        }

        @Override
        public final int getItemCount() {
            return (int) (items == null ? 0 : items.size());
        }

        @Override
        public final ItemListener getItem(final int position) {
            // Returns null when the position has no attached holder or the holder is not an
            // ItemListener.
            final RecyclerView.ViewHolder viewHolder = picRecycler.findViewHolderForAdapterPosition(position);
            return viewHolder instanceof ItemListener ? (ItemListener) viewHolder : null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here so it belongs to the main thread; setItems and onResume post delayed work
        // to it.
        handler = new Handler();
        return inflater.inflate(R.layout.fragment_matter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        moodRecycler = (LeoGridView) view.findViewById(R.id.mood_title_recycler);
        moodRecycler.setOnItemClickListener(moodClickListener);
        moodRecycler.setAdapter(moodAdapter);
        picRecycler = (RecyclerView) view.findViewById(R.id.pic_recycler);
        int width = DisplayUtil.getScreenWidth();
        int leftRightPadding = DisplayUtil.dpToPx(getActivity(), 20f);
        int spaceing = DisplayUtil.dpToPx(getActivity(), 7f);
        // Two columns share the screen width minus 20dp of padding and a 7dp gap: on a 1080px
        // screen where those are 60px and 21px, (1080 - 60 - 21) / 2 = 499 with integer division.
        itemWidth = (width - leftRightPadding - spaceing) / 2;
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        picRecycler.setLayoutManager(layoutManager);
        adapter = new PictureAdapter();
        picRecycler.setAdapter(adapter);
        // The helper reads visible positions through the staggered layout manager and gets holders
        // from the adapter.
        exposureHelper = new ItemExposureHelper(adapter, new StaggeredPositionAccessor(layoutManager, picRecycler));
        picRecycler.addOnScrollListener(new MatterScrollListener(this));
        picRecycler.getViewTreeObserver().addOnPreDrawListener(new MatterPreDrawListener(this));
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingView = view.findViewById(R.id.loading_view);
        tryAgainView = view.findViewById(R.id.try_again_view);
        ImageView loadingIv = (ImageView) view.findViewById(R.id.loading_iv);
        // The cast needs loading_iv's drawable to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingIv.getDrawable();
        view.findViewById(R.id.try_again).setOnClickListener(this);
        view.findViewById(R.id.close_iv).setOnClickListener(this);
        nextButton = (ScaleButton) view.findViewById(R.id.next_iv);
        nextButton.setOnClickListener(this);
        // Stays disabled until setBgSelect records a selection.
        nextButton.setEnabled(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement FragmentInteractionListener fails here with a
        // RuntimeException.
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
        // Cancels a pending sentence request so its subscriber does not run after the fragment has
        // detached.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                getActivity().finish();
                break;
            case R.id.next_iv:
                // Without a selection the button does nothing; path is the url given by the last
                // onMoodClick.
                if (selectedIndex != -1) {
                    MatrialItemBean bgInfo = materials.get(selectedIndex);
                    Intent intent = new Intent(getActivity(), VideoStudioActivity.class);
                    intent.putExtra("remix_model", remixModel);
                    intent.putExtra("path", path);
                    intent.putExtra("background_id", bgInfo.id);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
                break;
            case R.id.try_again:
                // Retries from the error screen with no ignore list.
                loadSentence(null);
                break;
        }
    }

    long startTime = 0, durationMillis = 600;
    private float moodOffset;
    private String path;

    @Override
    public void onMoodClick(int index, String url, float offset) {
        moodOffset = offset;
        path = url;
        setBgSelect(index);
    }


    /**
     * Index 0 disables the next button; every call reloads the materials. The GIF runnable is
     * posted to moodRecycler so it runs after the grid's next layout pass.
     */
    public void showEmoji(int index) {
        if (index == 0) {
            nextButton.setEnabled(false);
        }
        emojiIndex = index;
        moodAdapter.notifyDataSetChanged();
        loadSentence(null);
        if (emojiIndex != -1) {
            moodRecycler.post(new GifScaleRunnable(this, index));

        }
    }

    public Rect getEmojiRect(int index) {
        // getChildAt counts the visible children, not adapter positions; if no such child exists
        // the rect stays empty.
        View view = moodRecycler.getChildAt(index);
        Rect rect = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    public Rect getTitleRect() {
        Rect rect = new Rect();
        moodRecycler.getGlobalVisibleRect(rect);
        return rect;
    }

    public Rect getVideoRecyclerRect() {
        Rect rect = new Rect();
        // getView must be non-null, so this works only between onCreateView and onDestroyView.
        getView().getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * True in full screen when the list is empty or has no child, or when the first child sits
     * exactly 3dp from the top and the first span shows position 0; always false outside full
     * screen.
     */
    public boolean mVideoRecyclerTop() {
        if (fullScreen) {
            if (materials == null || materials.isEmpty()) {
                return true;
            }
            final RecyclerView view = picRecycler;
            final int[] position = layoutManager.findFirstVisibleItemPositions(null);
            if (view.getChildAt(0) != null) {
                return view.getChildAt(0).getY() == DisplayUtil
                        .dpToPx(getActivity(), 3) && position[0] == 0;
            }
            return true;
        }
        return false;
    }

    public boolean isRecyclerBottom() {
        // canScrollVertically(1) is false once the grid cannot move further down.
        return !picRecycler.canScrollVertically(1);
    }

    public void setIsFullScreen(boolean fullscreen) {
    }

    public boolean isFullScreen() {
        return fullScreen;
    }


    public void setRemixJson(String tags) {
        remixModel = tags;
    }

    /**
     * Choosing the current item again returns early. The old highlight is cleared directly when
     * its holder is attached; otherwise notifyItemChanged lets the next bind clear it from
     * selectedIndex.
     */
    public void setBgSelect(int index) {
        if (index == selectedIndex) {
            return;
        }
        int last = selectedIndex;
        nextButton.setEnabled(true);
        selectedIndex = index;
        if (last != -1) {
            VideoItemViewHolder holder = (VideoItemViewHolder) picRecycler.findViewHolderForAdapterPosition(last);
            if (holder != null) {
                holder.itemView.setSelected(false);
                holder.mSelectBgLayout.setVisibility(View.GONE);
                holder.mSelectIcon.setVisibility(View.GONE);
            } else {
                adapter.notifyItemChanged(last);
            }
        }
        // A new selection resets the scrolled flag.
        scrolled = false;


    }

    /**
     * Caches the GIF view of one mood grid cell.
     */
    final class GifHolder {
        GifImageView gifView;

        public GifHolder(View view) {
            gifView = (GifImageView) view.findViewById(R.id.gif_view);
        }
    }

    /**
     * Field initializers run before onViewCreated, so this listener exists when it is set on
     * moodRecycler.
     */
    private AdapterView.OnItemClickListener moodClickListener = new MoodItemClickListener(this);

    boolean scrolled = false;
    private String sentence = "";

    /**
     * Replaces both the grid and the spinner with the try-again view and stops the loading
     * animation.
     */
    void showNetworkError() {
        picRecycler.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        tryAgainView.setVisibility(View.VISIBLE);
        loadingAnimation.stop();
    }

    /**
     * Supplies the request content, so it must be called before loadSentence.
     */
    public void setSentenceAndEmotion(String sentence, String emotion) {
        this.sentence = sentence;
        this.emotion = emotion;
    }

    Subscription subscription;

    /**
     * Shows the loading state, then either fails at once when there is no network or sends the
     * sentence request. The ignore list is attached only when it has at least one entry.
     */
    final void loadSentence(List<String> ignoreList) {
        picRecycler.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        tryAgainView.setVisibility(View.GONE);
        loadingAnimation.start();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.network_error);
            showNetworkError();
        } else {
            SentenceParam param = new SentenceParam();
            param.sentence = sentence;
            param.emotion = emotion;
            if (ignoreList != null && ignoreList.size() > 0) {
                param.ignore = ignoreList;
            }
            Map<String, String> map = HeaderFactory.create();
            // Logs the JSON request body at error level.
            AppLogger.error(TAG, "body = " + new Gson(). toJson(param));
            // Cancelling the previous request means only the latest call's response reaches
            // SentenceSubscriber.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // retry(3) resubscribes after each error, so at most four attempts are made before
            // SentenceSubscriber sees the error.
            subscription = RequestClient.Instance.getPosttoServiceApi().getSentence(map, param)
                    .retry(3L)   //重连次数
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SentenceSubscriber(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The exposure helper needs the grid's measured size; before layout the size is zero, so
        // the check is retried 300 ms later through MatterInvalidateRunnable.
        if (exposureHelper != null && picRecycler != null) {
            int width = picRecycler.getWidth();
            int height = picRecycler.getHeight();
            if (width <= 0 || height <= 0) {
                handler.postDelayed(new MatterInvalidateRunnable(this), 300);
            } else {
                exposureHelper.start(width, height);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the start in onResume so exposure is not tracked while the fragment is
        // stopped.
        if (exposureHelper != null && picRecycler != null) {
            exposureHelper.stop();
        }
    }

    public String getToken() {
        return token;
    }

}
