/*
 * Lists downloadable stickers in a four-column grid and adds the chosen one to the editor through
 * a StickerAddListener. Adapter position 0 is a fixed plain-selection cell, so sticker i of
 * EffectManager's list sits at position i + 1, and each lookup converts between the two. A press
 * adds a sticker already on disk at once, or starts its download with this window as listener.
 * onDownload then updates the cell's progress views and completes the add on success.
 * mCurrentStickers counts additions and caps them at five.
 */
package com.leo.post.ui.window.sticker;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.app.Analytics;
import com.leo.post.app.update.EffectManager;
import com.leo.post.model.StickerModel;
import com.leo.post.ui.activity.BaseStudioActivity;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.ui.widget.SelectView;
import com.leo.post.ui.window.TableView;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.DownloadTask;
import com.leo.post.util.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 注释：贴图
 */
public class StickerWindow extends RelativeLayout implements StickerModel.StickerDownListener {
    public static final String TAG = "StickerWindow";
    public BaseStudioActivity mActivity;
    private RecyclerView.Adapter<StickerViewHolder> mAdapter;
    private StickerAddListener mListener;
    private List<StickerModel> mStickerList;
    private TableView mRecyclerView;
    private static final int COLUMN = 4;
    /**
     * Counts additions since the last reset. Once it reaches 5, addSticker reports the limit and a
     * finished download adds nothing.
     */
    int mCurrentStickers = 0;
    /**
     * Maps a sticker id to a weak reference to its decoded icon GIF, filled by GifLoadCallback as
     * icons load.
     */
    private Map<String, WeakReference<GifDrawable>> mStickerGifs = new HashMap<>();

    public StickerWindow(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StickerWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerWindow(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The hosting context must be a BaseStudioActivity, or this cast fails.
        mActivity = (BaseStudioActivity) context;
        mStickerList = EffectManager.Instance.getStickerList();
        inflate(mActivity, R.layout.edit_window_sticker, this);
        mRecyclerView = (TableView) findViewById(R.id.edit_window_effect_recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, COLUMN, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new SpacingDecoration(3.5f));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new StickerAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDownload(int progress, int state, final String id) {
        // Turns the download id into an adapter position, or -1 when no listed sticker has that
        // id.
        int stricker_pos = getStickerPos(id);
        if (stricker_pos != -1) {
            // The holder is null when the cell is off screen. Only the SUCCESS branch runs without
            // one, because it must still finish the add.
            StickerViewHolder viewHolderForItemId = (StickerViewHolder) mRecyclerView.findViewHolderForAdapterPosition(stricker_pos);
            if (viewHolderForItemId != null || state == DownloadTask.Status.SUCCESS) {
                if (state == DownloadTask.Status.IDLE) {
                    viewHolderForItemId.progressBar.setVisibility(View.GONE);
                    viewHolderForItemId.progressImage.setVisibility(View.VISIBLE);
                } else if (state == DownloadTask.Status.DOWNLOADING) {
                    viewHolderForItemId.progressBar.setVisibility(VISIBLE);
                    viewHolderForItemId.progressImage.setVisibility(View.GONE);
                    viewHolderForItemId.progressBar.setProgress(progress);
                } else if (state == DownloadTask.Status.SUCCESS) {
                    if (viewHolderForItemId != null) {
                        viewHolderForItemId.progressBar.setVisibility(View.GONE);
                        viewHolderForItemId.progressImage.setVisibility(View.GONE);
                    }
                    // The add completes only if the limit was not reached during the download. The
                    // list index is the position minus 1, which skips the leading plain cell.
                    if (mCurrentStickers < 5) {
                        mActivity.dismissCurrentWindow(true);
                        ++mCurrentStickers;
                        mListener.onStickerAdded(mStickerList.get(stricker_pos - 1));
                    }
                } else if (state == DownloadTask.Status.FAILED) {
                    // A failed download is only recorded as an analytics event, and the cell's
                    // views stay as they were.
                    Analytics.recordSimpleEvent("z0705");
                }
            }
        }
    }

    /**
     * Searches by id and returns the list index plus 1; for example, the sticker at index 2 maps
     * to position 3. Returns -1 when no id matches.
     */
    private int getStickerPos(String id) {
        int pos = -1;
        for (StickerModel stickerModel : mStickerList) {
            if (stickerModel.getId().equals(id)) {
                pos = mStickerList.indexOf(stickerModel) + 1;
                break;
            }
        }
        return pos;
    }

    /**
     * Called for positions above 0. At the limit it reports the limit and closes the window
     * without adding. For example, with 4 added, the next press adds the fifth and the press after
     * that hits the limit.
     */
    final void addSticker(StickerModel stickerModel) {
        if (mCurrentStickers >= 5) {
            mListener.onStickerLimitReached();
            mActivity.dismissCurrentWindow(true);
            return;
        }
        // A sticker already on disk is added at once. Otherwise a download starts, and
        // onDownload finishes the add on SUCCESS.
        if (stickerModel.isFileExists()) {
            mActivity.dismissCurrentWindow(true);
            ++mCurrentStickers;
            mListener.onStickerAdded(stickerModel);
        } else {
            AppLogger.debug(TAG, "id1 = " + stickerModel.getId());
            stickerModel.startDown(this);
        }
    }

    private final class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(float spacing) {
            this.spacing = DisplayUtil.dpToPx(mActivity, spacing);
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every side gets the same offset, so neighbouring cells sit 7dp apart while the outer
            // edge gets 3.5dp.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    final class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        // Enclosing window, used by StickerClickListener
        final StickerWindow window = StickerWindow.this;

        /**
         * Each position is its own view type, so RecyclerView only reuses a holder for the same
         * position. The position-0 holder, with its resized image, is never rebound to a sticker.
         */
        @Override
        public final int getItemViewType(int position) {
            return position;
        }

        @Override
        public final void onBindViewHolder(final StickerViewHolder viewHolder, final int position) {
            mRecyclerView.addGifView(viewHolder.gifView);
            StickerModel stickerModel = null;
            // Position 0 has no model, so its listener receives null.
            if (position > 0) {
                stickerModel = mStickerList.get(position - 1);
            }
            viewHolder.selectView.setOnMyClickListener(new StickerClickListener(this, position, stickerModel));

            // The plain cell shows a 36dp centred icon and no download state.
            if (position == 0) {
                viewHolder.progressBar.setVisibility(GONE);
                viewHolder.progressImage.setVisibility(GONE);
                int size = DisplayUtil.dpToPx(mActivity, 36);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                params.addRule(CENTER_IN_PARENT);
                viewHolder.gifView.setLayoutParams(params);
                viewHolder.gifView.setImageResource(R.mipmap.editor_normal);
            } else {
                // The placeholder colour cycles through AppDirs.videoColors by position; with 4
                // colours, position 5 uses index 1. It shows until the loaded icon replaces the
                // drawable.
                int effectBG = AppDirs.videoColors[position % AppDirs.videoColors.length];
                viewHolder.gifView.setImageDrawable(new ColorDrawable(getResources().getColor(effectBG)));
                loadGif(stickerModel.getStickerModel().mIcon, stickerModel.getId(), viewHolder.gifView, false);
                // Sets up the model's download helper. Its state then picks one of three looks:
                // nothing when downloaded, the progress ring while downloading, and otherwise the
                // download icon.
                stickerModel.initDownUtil();
                if (stickerModel.getDownUitl().isDownloaded()) {
                    viewHolder.progressBar.setVisibility(GONE);
                    viewHolder.progressImage.setVisibility(GONE);
                } else if (stickerModel.getDownUitl().getStatus() == DownloadTask.Status.DOWNLOADING) {
                    viewHolder.progressImage.setVisibility(GONE);
                    viewHolder.progressBar.setVisibility(VISIBLE);
                    viewHolder.progressBar.setProgress(stickerModel.getDownUitl().getProgress());
                } else {
                    viewHolder.progressImage.setVisibility(VISIBLE);
                    viewHolder.progressBar.setVisibility(GONE);
                }
            }
        }

        @Override
        public final StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mActivity, R.layout.edit_window_stricker_item, null);
            return new StickerViewHolder(view);
        }


        @Override
        public final int getItemCount() {
            // The extra item is the plain-selection cell at position 0.
            return mStickerList.size() + 1;
        }
    }

    private final class StickerViewHolder extends RecyclerView.ViewHolder {
        private SelectView selectView;
        private pl.droidsonroids.gif.GifImageView gifView;
        private RoundProgressBar progressBar;
        private ImageView progressImage;

        public StickerViewHolder(View view) {
            super(view);
            selectView = (SelectView) view.findViewById(R.id.select_view);
            gifView = (pl.droidsonroids.gif.GifImageView) view.findViewById(R.id.edit_window_stricker_item_gif);
            progressBar = (RoundProgressBar) view.findViewById(R.id.edit_window_stricker_item_progress_bar);
            progressImage = (ImageView) view.findViewById(R.id.edit_window_stricker_item_progress_iv);
        }
    }

    /**
     * Loads the icon file through ImageLoader, and GifLoadCallback then shows it in the view and
     * records a GIF under the id.
     */
    private void loadGif(String icon, final String id, final pl.droidsonroids.gif.GifImageView gifImageView, boolean autoDestroy) {
        ImageLoader.Instance.loadFile(icon, new GifLoadCallback(this, mStickerGifs, id, gifImageView));
    }

    /**
     * Replaces the count that the five-sticker limit is checked against.
     */
    public void setCurrentStickers(int mCurrentStickers) {
        this.mCurrentStickers = mCurrentStickers;
    }

    /**
     * Must be set before any sticker is pressed or finishes downloading, because both paths call
     * the listener directly.
     */
    public void setStickerAddListener(StickerAddListener listener) {
        this.mListener = listener;
    }

    /**
     * onStickerAdded receives each accepted sticker, and onStickerLimitReached fires for a press
     * made when five are already counted.
     */
    public interface StickerAddListener {
        void onStickerAdded(StickerModel sticker);

        void onStickerLimitReached();
    }
}
