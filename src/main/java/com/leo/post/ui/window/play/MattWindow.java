/*
 * A panel with two lists, blend methods in one column and blend contents in two columns, whose
 * selection highlights follow SelectedFrameState. init loads the method ids and content list,
 * works out the selected rows, builds both adapters, and then registers two listeners that move
 * the highlight when the shared state changes. Taps go through MethodSelectListener and
 * MatterClickListener to the host's MattListener. A content whose file is missing is downloaded
 * first, and onDownload reports progress back here. When that download succeeds and the content
 * was the last one tapped, it is chosen. The context must be a BaseStudioActivity, and an
 * EditPhotoActivity when no stored method matches.
 */
package com.leo.post.ui.window.play;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.AppDirs;
import com.leo.post.app.update.EffectManager;
import com.leo.post.model.MattModel;
import com.leo.post.ui.activity.BaseStudioActivity;
import com.leo.post.ui.activity.EditPhotoActivity;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.ui.widget.SelectView;
import com.leo.post.ui.window.ClickGuard;
import com.leo.post.ui.window.SelectedFrameState;
import com.leo.post.ui.window.TableView;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.DownloadTask;
import com.leo.post.util.ImageLoader;
import com.leo.post.util.TouchFeedback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

// 混图编辑窗口
public class MattWindow extends RelativeLayout implements View.OnClickListener, MattModel.MattDownListener {


    /**
     * 选择style
     */
    private MethodChangeListener mMethodChangeListener;

    /**
     * 选择变化监听
     */
    private MatterChangeListener mMatterChangeListener;

    /**
     * Called without a null check from the click listeners and from onDownload, so it must be set
     * through setMattChangeListener before the user can tap a row.
     */
    public MattListener mListener;


    /**
     * Keyed by the gif resource id of a method row. The references are weak, so a decoded drawable
     * can be collected once no view holds it.
     */
    private Map<Integer, WeakReference<GifDrawable>> mMethodMap;
    /**
     * Keyed by content id. MatterAdapter fills it for the bundled "ocean" item, and
     * MatterLoadCallback fills it for downloaded GIFs.
     */
    Map<String,WeakReference<GifDrawable>> mMatterMap;

    /**
     * Loaded from R.array.matt_ids. Entry i belongs to method row i and to mMattGifs[i]. Row 0 is
     * the reset row, so its entry is only used as a default in init.
     */
    String[] mMattMethodIds;

    //立即编辑区域
    private View mMattingView;

    //style
    private TableView mMethodTableView;

    //选择内容
    private TableView mMatterTableView;


    private MethodAdapter mMethodAdapter;
    private MatterAdapter mMatterAdapter;

    public BaseStudioActivity mActivity;

    //所有支持混图的内容
    List<MattModel> mMatterList;

    /**
     * Row of the last tapped content that needed a download. onDownload chooses a finished
     * download only when its row equals this value.
     */
    int  mLastClick ;

    /**
     * Index into mMattMethodIds of the selected method, or -1 when the stored style id matches
     * none.
     */
    int mMethodPosition =-1;

    private int mMatterPosition = -1;

    /**
     * Preview resource per method row. Index 0 is the reset row, and the array's length sets how
     * many method rows exist.
     */
    private int[] mMattGifs;

    public void setMattChangeListener(MattListener mMattListener) {
        this.mListener = mMattListener;
    }

    public interface MattListener {
        // 混图方式选择变化回调
        void onMethodChosen(String method);
        // 混图内容选择变化回调
        void onMatterChosen(MattModel matter);
        // 恢复原方式回调
        void onMatterReset(MattModel matter);

    }

    /**
     * The three constructors do the same setup. Fields are set before init because init builds the
     * adapters and listeners that read them.
     */
    public MattWindow(Context context) {
        super(context);
        // Replaced in init by the list from EffectManager; the empty list only covers the time
        // before that call.
        mMatterList = new ArrayList<>();
        mMethodChangeListener = new MethodChangeListener();
        mMatterChangeListener = new MatterChangeListener();
        mMethodMap = new HashMap<>();
        mMatterMap = new HashMap<>();
        mLastClick = 0;
        mMethodPosition = -1;
        mMatterPosition = -1;
        mMattGifs = new int[]{R.mipmap.editor_normal, R.mipmap.matt_huahai_muban, R.mipmap.matt_ocean_muban,
                R.mipmap.matt_hubian_muban, R.mipmap.matt_maitian_muban, R.mipmap.matt_overlay_muban,
                R.mipmap.matt_softlight_muban, R.mipmap.matt_multiplay_muban, R.mipmap.matt_threshold_muban};


        init(context);
    }

    /**
     * Inflation-from-XML variant with the same setup as the single-argument constructor.
     */
    public MattWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatterList = new ArrayList<>();
        mMethodChangeListener = new MethodChangeListener();
        mMatterChangeListener = new MatterChangeListener();

        mMethodMap = new HashMap<>();
        mMatterMap = new HashMap<>();
        mLastClick = 0;
        mMethodPosition = -1;
        mMatterPosition = -1;
        mMattGifs = new int[]{R.mipmap.editor_normal, R.mipmap.matt_huahai_muban, R.mipmap.matt_ocean_muban,
                R.mipmap.matt_hubian_muban, R.mipmap.matt_maitian_muban, R.mipmap.matt_overlay_muban,
                R.mipmap.matt_softlight_muban, R.mipmap.matt_multiplay_muban, R.mipmap.matt_threshold_muban};
        init(context);
    }

    /**
     * Styled variant with the same setup as the single-argument constructor.
     */
    public MattWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMatterList = new ArrayList<>();
        mMethodChangeListener = new MethodChangeListener();
        mMatterChangeListener = new MatterChangeListener();
        mMethodMap = new HashMap<>();
        mMatterMap = new HashMap<>();
        mLastClick = 0;
        mMethodPosition = -1;
        mMatterPosition = -1;
        mMattGifs = new int[]{R.mipmap.editor_normal, R.mipmap.matt_huahai_muban, R.mipmap.matt_ocean_muban,
                R.mipmap.matt_hubian_muban, R.mipmap.matt_maitian_muban, R.mipmap.matt_overlay_muban,
                R.mipmap.matt_softlight_muban, R.mipmap.matt_multiplay_muban, R.mipmap.matt_threshold_muban};
        init(context);
    }


    /**
     * The order matters. The ids and content list are loaded before the selected positions are
     * looked up, and the positions are known before the adapters exist, so the first bind already
     * shows the right highlight.
     */
    private void init(Context context) {
        // Throws ClassCastException if the host is not a BaseStudioActivity.
        mActivity = (BaseStudioActivity) context;
        mMatterList = EffectManager.Instance.getMattList();
        mMattMethodIds = getResources().getStringArray(R.array.matt_ids);
        // Both lookups return -1 when the stored id is absent or null.
        mMethodPosition = findPositionByMethod(SelectedFrameState.getStyleId());
        mMatterPosition = findPositionByMatter(SelectedFrameState.getFilterId());
        inflate(getContext(), R.layout.edit_window_matt, this);

        // 混图方式
        mMethodTableView = (TableView) findViewById(R.id.edit_window_matt_methodzone);
        mMethodAdapter = new MethodAdapter();
        // One column, so each method gets a full-width row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 1, GridLayoutManager.VERTICAL,
                false);
        mMethodTableView.setLayoutManager(gridLayoutManager);
        mMethodTableView.addItemDecoration(new MethodItemDecoration());
        mMethodTableView.setHasFixedSize(true);
        mMethodTableView.setAdapter(mMethodAdapter);

        // 混图内容
        mMatterTableView = (TableView) findViewById(R.id.edit_window_matt_matterzone);
        mMatterAdapter = new MatterAdapter();
        // Two columns of content tiles.
        GridLayoutManager mattergridLayoutManager = new GridLayoutManager(mActivity, 2,
                GridLayoutManager.VERTICAL, false);
        mMatterTableView.setLayoutManager(mattergridLayoutManager);
        mMatterTableView.addItemDecoration(new MatterItemDecoration());
        mMatterTableView.setHasFixedSize(true);
        mMatterTableView.setAdapter(mMatterAdapter);
        // 混图编辑
        mMattingView = findViewById(R.id.edit_window_matt_matt);
        TouchFeedback.setScaleClickListener(mMattingView, this);

        // 监听
        SelectedFrameState.setStyleListener(mMethodChangeListener);
        SelectedFrameState.setFilterListener(mMatterChangeListener);

        // With no matching stored method, the first content is applied with the method id at index
        // 1 as a default. Nothing is applied when the content list is empty.
        if (mMethodPosition == -1) {
            EditPhotoActivity activity = (EditPhotoActivity) mActivity;
            if (!mMatterList.isEmpty()) {
                activity.applyMashup(mMatterList.get(0), mMattMethodIds[1]);
            }
        }


        postDelayed(new MattInitTask(this), 500);




    }

    /**
     * Repeated taps inside the ClickGuard window are dropped. Only the edit area reacts here; list
     * rows have their own listeners.
     */
    @Override
    public void onClick(View view) {
        if (!ClickGuard.isFastClick()) {
            if (view == mMattingView) {
                mActivity.onPreviewReady();
            }
        }
    }

    /**
     * Maps the content id to its row. An unknown id is ignored.
     */
    @Override
    public void onDownload(int progress, int state, String id) {
        int position = getFrameIndexById(id);
        if (position == -1){
            return;
        }
        // This is null when the row is not on screen.
        MatterViewHolder holder = (MatterViewHolder) mMatterTableView.findViewHolderForAdapterPosition(position);
        // An off-screen row only matters on SUCCESS, so that the choice can still be made. Every
        // other state returns here, which keeps the holder non-null in the IDLE and DOWNLOADING
        // branches.
        if (holder == null && state != DownloadTask.Status.SUCCESS){
            return;
        }
        switch (state){
            case DownloadTask.Status.IDLE:
                holder.progressBar.setVisibility(GONE);
                holder.progressIcon.setVisibility(VISIBLE);
                break;

            case DownloadTask.Status.DOWNLOADING:
                holder.progressBar.setVisibility(VISIBLE);
                holder.progressIcon.setVisibility(GONE);
                holder.progressBar.setProgress(progress);
                break;

            case DownloadTask.Status.SUCCESS:
                Analytics.recordSimpleEvent("z0716");
                if (holder != null){
                    holder.progressBar.setVisibility(GONE);
                    holder.progressIcon.setVisibility(GONE);
                }

                // Chooses the content only if it is still the last tapped one. For example, if row
                // 3 is tapped and then row 5, row 3 finishing does nothing, because mLastClick is
                // 5.
                if (mLastClick == position){
                    mListener.onMatterChosen(mMatterList.get(position));
                }
                break;

            // A failure only records the event. The row keeps whatever progress state it last
            // showed.
            case DownloadTask.Status.FAILED:
                Analytics.recordSimpleEvent("z0717");
                break;
        }
    }

    /**
     * Returns the index of the first model with this id, or -1. The id must be non-null, since
     * equals is called on it.
     */
    private int getFrameIndexById(String id){
        for (MattModel matt :  mMatterList){
            if (id.equals(matt.getId())){
                return mMatterList.indexOf(matt);
            }
        }

        return -1;
    }


    /**
     * Returns -1 when the ids are missing or empty, or when nothing matches. Otherwise it returns
     * the first matching index, which is also the method row.
     */
    private int findPositionByMethod(String method) {
        int len = (mMattMethodIds == null) ? 0 : mMattMethodIds.length;
        if (len == 0) {
            return -1;
        }

        for (int i = 0; i < len; i++) {
            if (mMattMethodIds[i].equals(method)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same search over content ids. getId() is read from every model, and a null argument gives
     * -1.
     */
    private int findPositionByMatter(String matter) {
        int len = (mMatterList == null) ? 0 : mMatterList.size();
        if (len == 0) {
            return -1;
        }

        for (int i = 0; i < len; i++) {
            if (mMatterList.get(i).getId().equals(matter)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Views of one method row. Binding row 0 only touches selectView and the select_view_content
     * view, because that row uses the cancel layout.
     */
    private final class MethodViewHolder extends RecyclerView.ViewHolder {

        private SelectView selectView;
        private GifImageView gifImage;
        private TextView editText;
        private ImageView cornerImage;

        public MethodViewHolder(View itemView) {
            super(itemView);
            selectView = (SelectView) itemView.findViewById(R.id.select_view);
            gifImage = (GifImageView) itemView.findViewById(R.id.edit_window_matt_method_image);
            editText = (TextView) itemView.findViewById(R.id.edit_window_matt_method_edit);
            cornerImage = (ImageView) itemView.findViewById(R.id.edit_window_matt_method_corner);

        }
    }

    /**
     * Views of one content tile: layerView is the selection overlay, and progressBar and
     * progressIcon show the download state.
     */
    private final class MatterViewHolder extends RecyclerView.ViewHolder {

        private View layerView;
        private GifImageView gifImage;
        private RoundProgressBar progressBar;
        private View progressIcon;

        public MatterViewHolder(View itemView) {
            super(itemView);
            layerView = itemView.findViewById(R.id.edit_window_matt_method_layer);
            gifImage = (GifImageView) itemView.findViewById(R.id.edit_window_matt_source_image);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.item_progress_bar);
            progressIcon = itemView.findViewById(R.id.item_progress_iv);
        }
    }

    /*
     * 监听混图内容变化,更改内容选择状态
     */
    private final class MatterChangeListener implements SelectedFrameState.SelectionListener {

        /**
         * Stores the new position, then refreshes both the old and the new row so the overlay
         * moves. A -1 on either side skips that refresh.
         */
        @Override
        public final void onSelectionChanged(String method) {
            AppLogger.info("ChangeListener", "MatterChangeListener onChange() name:" + method);
            int position = findPositionByMatter(method);
            int lastPosition = mMatterPosition;
            mMatterPosition = position;

            if (lastPosition != -1) {
                mMatterAdapter.notifyItemChanged(lastPosition);
            }
            if (position != -1) {
                mMatterAdapter.notifyItemChanged(position);
            }
        }
    }

    /*
     * 监听style变化,更改style选择状态
     */
    private final class MethodChangeListener implements SelectedFrameState.SelectionListener {

        /**
         * The method-list twin of MatterChangeListener. It updates mMethodPosition and refreshes
         * the old and new rows so the select state moves.
         */
        @Override
        public final void onSelectionChanged(String method) {
            AppLogger.info("ChangeListener", "MethodChangeListener onChange() name:" + method);
            int position = findPositionByMethod(method);
            int lastPosition = mMethodPosition;
            mMethodPosition = position;


            if (lastPosition != -1) {
                mMethodAdapter.notifyItemChanged(lastPosition);
            }
            if (position != -1) {
                mMethodAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * outer gives MatterClickListener and MatterLoadCallback, in other files, access to the
     * window's fields.
     */
    final class MatterAdapter extends RecyclerView.Adapter {

        final MattWindow outer = MattWindow.this;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
            MattWindow.MatterViewHolder vh = (MattWindow.MatterViewHolder) viewholder;

            // The gif view is handed to the table on every bind, including when a holder is
            // rebound.
            mMatterTableView.addGifView(vh.gifImage);

            MattModel matter = mMatterList.get(i);
            matter.initMatt();
            vh.gifImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // A solid placeholder colour chosen by position, shown until the image arrives. With
            // four colours, row 5 would get colour 1.
            int color = AppDirs.videoColors[i % AppDirs.videoColors.length];
            vh.gifImage.setImageDrawable(new ColorDrawable(getResources().getColor(color)));
            String url = matter.getMattModel().mIcon;


             String id = matter.getId();
            GifImageView gifImage = vh.gifImage;


            // "ocean" is decoded from a bundled resource straight away. Every other id is fetched
            // from its icon url by ImageLoader, and MatterLoadCallback later replaces the
            // placeholder.
            if (id.equals("ocean"))
            {
                try {
                    GifDrawable gifDrawable = new GifDrawable(getResources(), R.mipmap.matt_ocean);
                    mMatterMap.put(id, new WeakReference<GifDrawable>(gifDrawable));
                    gifImage.setImageDrawable(gifDrawable);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            else {
                MatterLoadCallback matterLoadCallback = new MatterLoadCallback(this, id, gifImage);
                ImageLoader.Instance.loadFile(url, matterLoadCallback);
            }




            // Visibility is changed only when it differs from what the overlay should show, so the
            // overlay is visible only on the selected row.
            if (mMatterPosition == i && vh.layerView.getVisibility() != View.VISIBLE) {
                vh.layerView.setVisibility(View.VISIBLE);
            } else if (mMatterPosition != i && vh.layerView.getVisibility() == View.VISIBLE) {
                vh.layerView.setVisibility(View.GONE);
            }

            // The download state is shown only for a content whose file is missing, and never for
            // the bundled "ocean". A download in progress shows the bar at its current percentage;
            // otherwise the download icon shows.
            if (!matter.isFileExists() && !matter.getId().equals("ocean")) {
                if (matter.getDownUitl().getStatus() == DownloadTask.Status.DOWNLOADING) {
                    vh.progressIcon.setVisibility(View.GONE);
                    vh.progressBar.setVisibility(View.VISIBLE);
                    vh.progressBar.setProgress(matter.getDownUitl().getProgress());
                } else {
                    vh.progressIcon.setVisibility(View.VISIBLE);
                    vh.progressBar.setVisibility(View.GONE);
                }
            } else {
                vh.progressBar.setVisibility(View.GONE);
                vh.progressIcon.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so it always carries the row the holder now
            // shows.
            vh.itemView.setOnClickListener(new MatterClickListener(this, i));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
            LayoutInflater minflater = LayoutInflater.from(viewgroup.getContext());
            View view = minflater.inflate(R.layout.edit_window_matt_source_item, null);
            return new MattWindow.MatterViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            return mMatterList.size();
        }

    }


    /**
     * The method list. Row 0 is a reset/cancel cell, and row i above 0 stands for
     * mMattMethodIds[i].
     */
    final class MethodAdapter extends RecyclerView.Adapter {

        final MattWindow outer = MattWindow.this;

        /**
         * Returning the position as the view type gives each row its own type. Holders are
         * therefore never recycled between rows, and type 0 is the only type that gets the cancel
         * layout.
         */
        @Override
        public final int getItemViewType(int position) {
            return position;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemType) {
            View view;
            if (itemType == 0) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                view = inflater.inflate(R.layout.edit_window_matt_matt_cancel_item, viewgroup, false);
            } else {
                LayoutInflater minflater = LayoutInflater.from(mActivity);
                view = minflater.inflate(R.layout.edit_window_matt_matt_item, null);
            }
            return new MattWindow.MethodViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
            MattWindow.MethodViewHolder vh = (MattWindow.MethodViewHolder) viewholder;

            vh.selectView.setOnMyClickListener(new MethodSelectListener(this, i));

            // The reset row never shows a selected state.
            if (i != 0) {
                // setSelect or setUnSelect is called only when the view's current state differs
                // from the stored selection.
                if (i == mMethodPosition && vh.selectView.isSelect == false) {
                    vh.selectView.setSelect();
                }
                else if (i != mMethodPosition && vh.selectView.isSelect == true) {
                    vh.selectView.setUnSelect();
                }
            }

            if (i == 0) {
                GifImageView view = (GifImageView) vh.itemView.findViewById(R.id.select_view_content);
                view.setImageResource(mMattGifs[0]);
            }
            else {
                // A corner badge marks ids listed in MattMethods.METHOD_IDS.
                boolean isSupport = MattMethods.isSupportedMethod(mMattMethodIds[i]);
                vh.cornerImage.setVisibility(isSupport ? View.VISIBLE : View.GONE);


                int id = mMattGifs[i];
                GifImageView view = vh.gifImage;


                // Every bind decodes a new GifDrawable from the resource and stores it weakly
                // under the resource id, replacing any earlier entry. A decode failure is only
                // printed.
                try {
                    GifDrawable gifDrawable = new GifDrawable(getResources(), id);
                   view.setImageDrawable(gifDrawable);
                    mMethodMap.put(id, new WeakReference<GifDrawable>(gifDrawable));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mMethodTableView.addGifView(vh.gifImage);
            }
        }

        @Override
        public final int getItemCount() {
            // The row count comes from mMattGifs, so mMattMethodIds must have at least as many
            // entries. Binding reads mMattMethodIds[i] for each row above 0.
            return mMattGifs.length;
        }
    }

    /**
     * Adds 10 dp on the left, right and bottom of every method row, and nothing on top.
     */
    private final class MethodItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public MethodItemDecoration() {
            spacing = DisplayUtil.dpToPx(mActivity, 10.0f);
        }

        @Override
        public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerview, RecyclerView.State state) {
            rect.set(spacing, 0, spacing, spacing);
        }

    }

    /**
     * Adds 10 dp on the left and bottom of every content tile; the right and top get nothing.
     */
    private final class MatterItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public MatterItemDecoration() {
            spacing = DisplayUtil.dpToPx(mActivity, 10.0f);
        }

        @Override
        public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerview, RecyclerView.State state) {
            rect.set(spacing, 0, 0, spacing);
        }

    }
}
