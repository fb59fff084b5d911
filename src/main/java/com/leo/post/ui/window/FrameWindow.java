/*
 * Panel that lists the available frames in a three-column TableView fed by FrameAdapter, with
 * mSelectFramePos mirroring the frame id stored in SelectedFrameState. Taps go through
 * FrameSelectListener. Downloads it starts report back through onDownload, which updates the
 * visible tile and, if the finished frame was the last tap, passes it to the FrameChangeListener.
 * GifLoadCallback fills mFrameGifs with weak references to decoded GIFs, one per frame id. When
 * SelectedFrameState reports a non-empty frame id, or setSelectFrame() is called, the activity's
 * current window is dismissed.
 */
package com.leo.post.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.update.EffectManager;
import com.leo.post.model.FrameModel;
import com.leo.post.ui.activity.BaseStudioActivity;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.ui.widget.SelectView;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.DownloadTask;
import com.leo.post.util.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FrameWindow extends RelativeLayout implements FrameModel.FrameDownloadListener {
    private static final String TAG = FrameWindow.class.getSimpleName();
    TableView mTableView;
    /**
     * Set by casting the constructor's Context, so this view must be created with a
     * BaseStudioActivity.
     */
    private BaseStudioActivity mActivity;
    /**
     * Adapter position of the selected frame; 0 is the no-frame tile.
     */
    int mSelectFramePos = 0;
    /**
     * Position of the last accepted tap; onDownload compares against it to decide whether a
     * finished download selects its frame.
     */
    int mLastClick = 0;
    /**
     * Replaced in init() by the list from EffectManager; its size is the grid's item count, tile 0
     * included.
     */
    List<FrameModel> mFrames = new ArrayList<>();
    RecyclerView.Adapter<FrameViewHolder> mFrameAdapter;
    private GridLayoutManager mLayoutManger;
    public FrameChangeListener mListener;
    /**
     * Keyed by frame id; the values are weak, so this map does not keep decoded GIFs alive.
     */
    Map<String, WeakReference<GifDrawable>> mFrameGifs = new HashMap<>();
    /**
     * SelectedFrameState keeps only a weak reference to its frame listener, so this field holds
     * the strong one that keeps it registered.
     */
    private EditListener mEditListener;

    public interface FrameChangeListener {
        void onFrameSelected(FrameModel frameModel);

        void onFrameCleared();
    }

    public FrameWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created before init() runs, because init() hands it to the TableView.
        mFrameAdapter = new FrameAdapter(this);
        inflate(context, R.layout.edit_window_frame, this);
        init(context);
    }

    public FrameWindow(Context context) {
        this(context, null);
    }

    protected void init(Context context) {
        mActivity = (BaseStudioActivity) context;
        mTableView = (TableView) findViewById(R.id.edit_frame_recycler);
        mFrames = EffectManager.Instance.getFrames();
        AppLogger.debug(TAG, "size = " + mFrames.size());
        // Read before the adapter is attached, so the first bind already marks the stored frame.
        mSelectFramePos = getFrameIndexById(SelectedFrameState.getFrameId());
        final int spanCount = 3;
        mLayoutManger = new GridLayoutManager(getContext(), spanCount);
        mTableView.setLayoutManager(mLayoutManger);
        mTableView.addItemDecoration(new GridSpacingDecoration(5));
        mTableView.setAdapter(mFrameAdapter);
        mEditListener = new EditListener();
        SelectedFrameState.setFrameListener(mEditListener);
    }

    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        // The argument is ignored; spacing is always 5dp.
        public GridSpacingDecoration(int spacing) {
            this.spacing = DisplayUtil.dpToPx(getContext(), 5.0f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each cell gets 5dp on every side, so neighbouring cells sit 10dp apart and the outer
            // edge has 5dp.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * Inner (non-static) class, which is why FrameAdapter creates it through frameWindow.new.
     */
    final class FrameViewHolder extends RecyclerView.ViewHolder {
        SelectView selectView;
        GifImageView gifView;
        View editText;
        RoundProgressBar progressBar;
        View progressIcon;

        public FrameViewHolder(View itemView) {
            super(itemView);
            selectView = (SelectView) itemView.findViewById(R.id.select_view);
            gifView = (GifImageView) itemView.findViewById(R.id.gif_view);
            editText = itemView.findViewById(R.id.edit_tv);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.item_progress_bar);
            progressIcon = itemView.findViewById(R.id.item_progress_iv);
        }
    }

    /**
     * Called with download progress for a frame id. The tile is updated only if its row is on
     * screen now; a later bind reads the status from the model anyway.
     */
    @Override
    public void onDownload(int progress, int status, String frameId) {
        int pos = getFrameIndexById(frameId);
        if (pos != -1) {
            FrameViewHolder holder = (FrameViewHolder) mTableView.findViewHolderForAdapterPosition(pos);
            if (holder != null) {
                if (status == DownloadTask.Status.IDLE) {
                    holder.progressBar.setVisibility(GONE);
                    holder.progressIcon.setVisibility(VISIBLE);
                } else if (status == DownloadTask.Status.DOWNLOADING) {
                    holder.progressBar.setVisibility(VISIBLE);
                    holder.progressIcon.setVisibility(GONE);
                    holder.progressBar.setProgress(progress);
                } else if (status == DownloadTask.Status.SUCCESS) {
                    Analytics.recordSimpleEvent("z0716");
                    holder.progressBar.setVisibility(GONE);
                    holder.progressIcon.setVisibility(GONE);
                } else if (status == DownloadTask.Status.FAILED) {
                    Analytics.recordSimpleEvent("z0717");
                }
            }
            // Runs whether or not the tile is visible, so a frame that finishes off screen is
            // still selected if it was the last tap.
            if (status == DownloadTask.Status.SUCCESS && mLastClick == pos) {
                if (mListener != null) {
                    mListener.onFrameSelected(mFrames.get(pos));
                }
            }
        }
    }

    // Falls back to position 0 (no frame) when the id is empty or unknown.
    private int getFrameIndexById(String frameId) {
        if (!TextUtils.isEmpty(frameId)) {
            for (FrameModel frameModel : mFrames) {
                if (frameId.equals(frameModel.getId())) {
                    return mFrames.indexOf(frameModel);
                }
            }
        }
        return 0;
    }

    final void loadGif(final String url, final String frameId, final GifImageView gifImageView) {
        // The URL is also the tag that GifLoadCallback checks against the view's current tag.
        ImageLoader.Instance.loadFile(url, new GifLoadCallback(this, url, gifImageView, frameId));
    }

    private void stopGif() {
        // Entries whose GIF was collected or recycled are skipped.
        for (Map.Entry<String, WeakReference<GifDrawable>> entry : mFrameGifs.entrySet()) {
            GifDrawable cached = entry.getValue() != null ? entry.getValue().get() : null;
            if (cached != null && !cached.isRecycled()) {
                cached.stop();
            }
        }
    }

    private void startGif() {
        int firstPos = mLayoutManger.findFirstVisibleItemPosition();
        int lastPos = mLayoutManger.findLastVisibleItemPosition();
        // Tile 0 shows a static icon, so the scan starts from position 1.
        if (firstPos == 0) {
            firstPos = 1;
        }
        for (int i = firstPos; i < lastPos; i++) {
            String frameId = mFrames.get(i).getId();
            GifDrawable cached = mFrameGifs.get(frameId) != null ? mFrameGifs.get(frameId).get() : null;
            if (cached != null && !cached.isRecycled()) {
                cached.start();
            }
        }
    }

    public void setFrameChangeListener(FrameChangeListener listener) {
        mListener = listener;
    }

    public void setSelectFrame() {
        mActivity.dismissCurrentWindow(false);
        // Both the old and new rows are refreshed so only one of them shows the selected state; if
        // they are the same row, it is simply bound twice.
        int lastPosition = mSelectFramePos;
        mSelectFramePos = getFrameIndexById(SelectedFrameState.getFrameId());
        mFrameAdapter.notifyItemChanged(lastPosition);
        mFrameAdapter.notifyItemChanged(mSelectFramePos);
    }

    private final class EditListener implements SelectedFrameState.SelectionListener {
        @Override
        public final void onSelectionChanged(String selected) {
            AppLogger.info("ChangeListener", "EditListener onChange() name:" + selected);
            // A null or empty id leaves the window open.
            if (!TextUtils.isEmpty(selected)) {
                mActivity.dismissCurrentWindow(false);
            }
        }
    }

}
