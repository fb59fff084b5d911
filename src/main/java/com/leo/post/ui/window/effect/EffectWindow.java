/*
 * Shows the motion or static effects in a three-column grid and keeps the grid in step with effect
 * selection and effect downloads. init loads the list from EffectManager, finds the row that
 * matches the currently selected frame name, and registers EditListener so later selection changes
 * move the highlight or close the window. EffectAdapter binds each row with an icon, a selection
 * state and download progress. Presses go to EffectClickListener, which may start a download that
 * is reported back through onDownload. mPosition, mLastClickEffectId and the mGifs icon cache are
 * shared with the click listener and GifFileCallback.
 */
package com.leo.post.ui.window.effect;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.AppDirs;
import com.leo.post.app.update.EffectManager;
import com.leo.post.model.MotionEffectModel;
import com.leo.post.studio.EffectFactory;
import com.leo.post.ui.activity.BaseStudioActivity;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.ui.widget.SelectView;
import com.leo.post.ui.window.SelectedFrameState;
import com.leo.post.ui.window.TableView;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.DownloadTask;
import com.leo.post.util.ImageLoader;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EffectWindow extends RelativeLayout implements MotionEffectModel.EffectDownloadListener {
    public static final String TAG = "EffectWindow";
    private static final int COLUMN = 3;
    private RecyclerView.Adapter<EffectViewHolder> mAdapter;
    private TableView mTableView;
    private List<MotionEffectModel> mEffects = new ArrayList<MotionEffectModel>();
    /**
     * Adapter index of the highlighted effect, or -1 when no effect id matches; row 0 is never
     * drawn as highlighted.
     */
    int mPosition = -1;
    /**
     * Id of the last row other than row 0 that was pressed; onDownload applies a finished download
     * only when its id equals this value.
     */
    String mLastClickEffectId = "";
    public boolean mMotion;
    public BaseStudioActivity mActivity;
    private EditListener mEditListener = new EditListener();
    /**
     * Decoded GIF icons keyed by icon name and held weakly, so the garbage collector may reclaim
     * them; a bind that finds an empty or recycled entry loads the file again.
     */
    Map<String, WeakReference<GifDrawable>> mGifs = new HashMap<String, WeakReference<GifDrawable>>();

    public EffectWindow(@NonNull Context context, boolean motion) {
        super(context);
        init(context, motion);
    }

    private void init(Context context, boolean motion) {
        mMotion = motion;
        mActivity = (BaseStudioActivity) context;
        // The adapter is created before the list is fetched because EffectManager receives it
        // along with the request.
        mAdapter = new EffectAdapter();
        if (mMotion) {
            mEffects = EffectManager.Instance.getMotionEffects(mAdapter);
        } else {
            mEffects = EffectManager.Instance.getStaticEffects(mAdapter);
        }
        // Must run after mEffects is assigned, since it scans that list; gives -1 when the
        // selected frame name matches no effect id.
        mPosition = findPositionByEffect(SelectedFrameState.getFrameName());
        AppLogger.info(TAG, "EffectWindow init() mEffects:" + mEffects.size());

        inflate(mActivity, R.layout.edit_window_effect, this);
        mTableView = (TableView) findViewById(R.id.edit_window_effect_recyclerview);

        GridLayoutManager manager = new GridLayoutManager(mActivity, COLUMN, GridLayoutManager.VERTICAL, false);
        mTableView.setLayoutManager(manager);
        mTableView.addItemDecoration(new SpaceItemDecoration(5));
        mTableView.setHasFixedSize(true);
        mTableView.setAdapter(mAdapter);

        // Registered last, once the adapter and table view exist, because the listener calls
        // notifyItemChanged on the adapter.
        SelectedFrameState.setFrameNameListener(mEditListener);
    }


    final class EffectAdapter extends RecyclerView.Adapter {
        /**
         * Exposes the outer window to EffectClickListener and GifFileCallback, which are separate
         * classes in this package.
         */
        final EffectWindow effectWindow = EffectWindow.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(mActivity, R.layout.edit_window_matt_effect_item, null);
            return new EffectViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final EffectViewHolder itemHolder = (EffectViewHolder) holder;
            mTableView.addGifView(itemHolder.gifView);
            final MotionEffectModel model = mEffects.get(position);
            itemHolder.selectView.setOnMyClickListener(new EffectClickListener(this, position, model));
            // Row 0 gets a fixed centered icon, with no colour background, no highlight and no
            // download indicator.
            if (position == 0) {
                itemHolder.gifView.setScaleType(ImageView.ScaleType.CENTER);
                itemHolder.gifView.setImageResource(R.mipmap.editor_normal);
            } else {
                // The background colour cycles through AppDirs.videoColors; with four colours,
                // rows 1 to 5 would use indices 1, 2, 3, 0, 1. It stays visible until the GIF
                // arrives.
                int color = AppDirs.videoColors[position % AppDirs.videoColors.length];
                itemHolder.gifView.setScaleType(ImageView.ScaleType.FIT_XY);
                itemHolder.gifView.setImageDrawable(new ColorDrawable(getResources().getColor(color)));
                // The icon name is both the key into mGifs and the name passed to
                // ImageLoader.loadFile.
                final String res = model.getEffectModel().icon;
                final GifImageView view = itemHolder.gifView;
                WeakReference<GifDrawable> ref = mGifs.get(res);
                GifDrawable cached = (ref == null) ? null : ref.get();
                // Reuse the cached drawable unless it was collected or is no longer usable
                if (cached == null || cached.isRecycled()) {
                    AppLogger.debug(TAG, "res = " + res);
                    ImageLoader.Instance.loadFile(res, new GifFileCallback(this, res, view));
                } else {
                    view.setImageDrawable(cached);
                }
            }
            if (position != 0) {
                // The selection is toggled only when its stored state differs from what mPosition
                // implies, so rebinding a correct cell leaves it untouched.
                if (mPosition == position && !itemHolder.selectView.isSelect) {
                    itemHolder.selectView.setSelect();
                } else if (mPosition != position && itemHolder.selectView.isSelect) {
                    itemHolder.selectView.setUnSelect();
                }
            }

            // A progress ring or a download icon appears only for mask effects whose files are not
            // on disk; the loader's status picks the ring while downloading, the icon otherwise.
            if (position != 0 && EffectFactory.isMaskEffect(model.getId()) && !model.isFileExists()) {
                int status = model.getLoadUitl().getStatus();
                if (status == DownloadTask.Status.DOWNLOADING) {
                    itemHolder.progressIcon.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.progressBar.setProgress(model.getLoadUitl().getProgress());
                } else {
                    itemHolder.progressIcon.setVisibility(View.VISIBLE);
                    itemHolder.progressBar.setVisibility(View.GONE);
                }
            } else {
                itemHolder.progressIcon.setVisibility(View.GONE);
                itemHolder.progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type, so RecyclerView reuses a holder only for the
            // same position.
            return position;
        }

        @Override
        public int getItemCount() {
            return mEffects.size();
        }
    }


    private final class EffectViewHolder extends RecyclerView.ViewHolder {
        private SelectView selectView;
        private GifImageView gifView;
        private RoundProgressBar progressBar;
        private ImageView progressIcon;


        public EffectViewHolder(View itemView) {
            super(itemView);
            selectView = (SelectView) itemView.findViewById(R.id.select_view);
            gifView = (GifImageView) itemView.findViewById(R.id.edit_window_effect_image);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.item_progress_bar);
            progressIcon = (ImageView) itemView.findViewById(R.id.item_progress_iv);
        }

    }

    private final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int space) {
            this.spacing = DisplayUtil.dpToPx(mActivity, 5.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each cell gets the same inset on all four sides, so two neighbouring cells end up
            // twice that spacing apart.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * Receives progress and status for a download and looks up the row by effect id. A missing
     * holder, meaning the row is not laid out, ends the call unless the status is SUCCESS. SUCCESS
     * still unzips the archive and may apply the effect.
     */
    @Override
    public void onDownload(int progress, int status, String effectId) {
        AppLogger.debug(TAG, "progress = " + progress);
        int index = getEffectIndexById(effectId);
        if (index == -1) return;
        EffectViewHolder holder = (EffectViewHolder) mTableView.findViewHolderForAdapterPosition(index);
        if (holder == null && status != DownloadTask.Status.SUCCESS) return;
        if (status == DownloadTask.Status.DOWNLOADING) {
            holder.progressBar.setVisibility(VISIBLE);
            holder.progressIcon.setVisibility(GONE);
            holder.progressBar.setProgress(progress);
        } else if (status == DownloadTask.Status.IDLE) {
            holder.progressBar.setVisibility(GONE);
            holder.progressIcon.setVisibility(VISIBLE);
        } else if (status == DownloadTask.Status.SUCCESS) {
            Analytics.recordSimpleEvent("z0716");

            if (holder != null) {
                holder.progressBar.setVisibility(GONE);
                holder.progressIcon.setVisibility(GONE);
            }

            try {
                // The archive is read from effectDir + id + ".zip" and extracted into effectDir +
                // id + "_0".
                ZipUtils.unzip(new File(AppDirs.effectDir + effectId + ".zip"), AppDirs.effectDir + effectId + File.separator);
                // The freshly unzipped effect is applied only if it is still the one last pressed
                // and the activity is set; if unzip throws, the stack trace is printed and nothing
                // is applied.
                if (mLastClickEffectId.equals(effectId) && mActivity != null) {
                    mActivity.onLayoutChanged(effectId);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 根据id获取索引
    private int getEffectIndexById(String effectId) {
        // Returns the position of the first model whose id equals effectId, taken from indexOf on
        // the matched item, or -1 when none matches.
        int index = -1;
        Iterator<MotionEffectModel> iterator = mEffects.iterator();
        while (iterator.hasNext()) {
            MotionEffectModel item = iterator.next();
            if (effectId.equals(item.getId())) {
                index = mEffects.indexOf(item);
                break;
            }
        }
        return index;
    }

    /**
     * Does the same lookup as getEffectIndexById, but treats a null or empty list as no match and
     * skips null models and null ids; returns -1 when nothing matches.
     */
    private int findPositionByEffect(String effectId) {
        int count = (mEffects == null) ? 0 : mEffects.size();
        int ret = -1;

        if (count != 0) {
            for (int loop = 0; loop < count; loop++) {
                MotionEffectModel model = mEffects.get(loop);
                if (model == null) {
                    continue;
                }
                String id = model.getId();
                if (id == null) {
                    continue;
                }
                if (id.equals(effectId)) {
                    ret = loop;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Reacts to selection changes from SelectedFrameState. Any name other than "normal" closes the
     * current window, passing the inverse of mMotion. "normal" moves the highlight to the row
     * whose id is "normal", or clears it when no row has that id.
     */
    private final class EditListener implements SelectedFrameState.SelectionListener {

        @Override
        public final void onSelectionChanged(String name) {
            AppLogger.info("ChangeListener", "EditListener onChange() name:" + name);
            if (!name.equals("normal")) {
                EffectWindow.this.mActivity.dismissCurrentWindow(!EffectWindow.this.mMotion);
            } else {
                int pos = EffectWindow.this.findPositionByEffect(name);
                int prev = EffectWindow.this.mPosition;

                EffectWindow.this.mPosition = pos;
                // Both the old and the new row are rebound, so one loses its highlight and the
                // other gains it; -1 is skipped because it is not an adapter position.
                if (prev != -1) {
                    EffectWindow.this.mAdapter.notifyItemChanged(prev);
                }
                if (pos != -1) {
                    EffectWindow.this.mAdapter.notifyItemChanged(pos);
                }
            }
        }
    }
}
