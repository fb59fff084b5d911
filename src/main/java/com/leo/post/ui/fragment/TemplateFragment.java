/*
 * Shows a horizontal list of templates, with loadData putting a blank TemplateModel first.
 * loadData fills the list from MaterialStore. When the store is empty, it uses a bundled JSON
 * asset and a background request whose results go to TemplateSubscriber. changeSelect moves the
 * highlight between rows, and GIF previews started by loadGif are held weakly in gifRefs so
 * startGif, stopGif and recyclerGif act only on live drawables. onDetach cancels the request and
 * each model's own subscription, and onDestroyView recycles the GIFs.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.leo.network.RequestClient;
import com.leo.network.model.NetTemplateModel;
import com.leo.post.R;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.TemplateModel;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.widget.DividerItemDecoration;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.app.MaterialStore;
import com.leo.post.util.AppLogger;
import com.leo.post.util.AppUtils;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 模板列表
 */
public class TemplateFragment extends Fragment {

    /**
     * Log tag used when parsing the bundled template asset fails.
     */
    static final String TAG = TemplateFragment.class.getSimpleName();

    /**
     * Backs the list; loadData adds the blank entry at index 0 and the real templates after it.
     */
    List<TemplateModel> templates = new ArrayList<>();

    /**
     * Adapter position of the highlighted row; it starts at 0, the blank entry.
     */
    int selectedPosition = 0;

    /**
     * Weak references let a drawable be collected when nothing else holds it, so a lookup can
     * yield null and every loop over this map checks for that.
     */
    Map<String, WeakReference<GifDrawable>> gifRefs = new HashMap<>();
    private FragmentInteractionListener listener;
    private RecyclerView recyclerView;
    private Subscription templateSubscription;
    private boolean useByPhoto = false;
    RecyclerView.Adapter<TemplateViewHolder> adapter = new TemplateAdapter(this);

    // id 为 "1" 时不加载
    static void loadGif(TemplateFragment fragment, String url, String id, GifImageView view) {
        // id must be non-null because equals is called on it; the loaded file is handed to
        // TemplateGifLoadCallback together with the fragment, id and view.
        if (!id.equals("1")) {
            ImageLoader.Instance.loadFile(url, new TemplateGifLoadCallback(fragment, id, view));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.effect_recycler);
        // 设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // 设置分隔
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                1, R.color.transparent, DisplayUtil.dpToPx(getActivity(), 0.0F)));
        // 设置适配器
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new TemplateScrollListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stored templates win: when MaterialStore returns any, they are shown at once and no request
     * is made. Only an empty store leads to parsing template.json and fetching templates from the
     * server.
     */
    public void loadData() {
        TemplateModel blank = new TemplateModel();
        templates.add(blank);
        List<TemplateModel> localModels = MaterialStore.Instance.getTemplates();
        // size() is called directly, so getTemplates must not return null.
        if (localModels.size() > 0) {
            templates.addAll(localModels);
            adapter.notifyDataSetChanged();
        } else {
            // The asset model is added before the request starts; the request runs on the io
            // scheduler, TemplateSubscriber receives results on the main thread, and the
            // Subscription is kept for onDetach.
            String json = AppUtils.readAssetText("json/template.json");
            if (!TextUtils.isEmpty(json)) {
                // Any exception while parsing or building the model is logged and swallowed,
                // leaving only the blank entry before the request.
                try {
                    Gson gson = new Gson();
                    NetTemplateModel netModel = gson.fromJson(json, NetTemplateModel.class);
                    if (netModel != null) {
                        TemplateModel model = new TemplateModel(netModel.mId, netModel);
                        model.initData();
                        templates.add(model);
                    }
                } catch (Exception e) {
                    AppLogger.error(TAG, "message = " + e.getMessage());
                }
            }
            // 加载远程的模板数据
            templateSubscription = RequestClient.Instance.getPosttoServiceApi()
                    .getTemplates(HeaderFactory.create())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TemplateSubscriber(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentInteractionListener; any other context fails with a
        // RuntimeException during attach.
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
        // Unsubscribing keeps a pending template request from delivering to a detached fragment;
        // the null check covers the store path, where no request was made.
        if (templateSubscription != null && !templateSubscription.isUnsubscribed()) {
            templateSubscription.unsubscribe();
            templateSubscription = null;
        }
        // Each TemplateModel is told to unsubscribe as well.
        if (templates != null && !templates.isEmpty()) {
            for (TemplateModel model : templates) {
                model.unsubscribe();
            }
        }
    }

    /**
     * Touches only the two affected rows. A row on screen has its select mark toggled directly,
     * and one off screen gets notifyItemChanged so the adapter binds it again. Moving from 0 to 3
     * with row 3 visible and row 0 scrolled away shows row 3's mark and notifies position 0.
     */
    public void changeSelect(int position) {
        if (position != selectedPosition) {
            int oldPosition = selectedPosition;
            selectedPosition = position;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                ((TemplateViewHolder) holder).selectView.setVisibility(View.VISIBLE);
            } else {
                adapter.notifyItemChanged(selectedPosition);
            }
            holder = recyclerView.findViewHolderForAdapterPosition(oldPosition);
            if (holder != null) {
                ((TemplateViewHolder) holder).selectView.setVisibility(View.GONE);
            } else {
                adapter.notifyItemChanged(oldPosition);
            }
        }
    }

    public void setUseByPhoto(boolean useByPhoto) {
        this.useByPhoto = useByPhoto;
    }

    /**
     * Stops every GIF still held, except reclaimed entries and entries whose drawable is already
     * recycled.
     */
    public void stopGif() {
        for (String key : gifRefs.keySet()) {
            WeakReference<GifDrawable> entry = gifRefs.get(key);
            GifDrawable drawable = entry != null ? entry.get() : null;
            if (drawable != null) {
                if (drawable.isRecycled()) {
                    continue;
                }
                drawable.stop();
            }
        }
    }

    /**
     * Restarts each GIF still reachable through gifRefs, skipping reclaimed and recycled
     * drawables, the counterpart of stopGif.
     */
    public void startGif() {
        for (String key : gifRefs.keySet()) {
            WeakReference<GifDrawable> entry = gifRefs.get(key);
            GifDrawable drawable = entry != null ? entry.get() : null;
            if (drawable != null) {
                if (drawable.isRecycled()) {
                    continue;
                }
                drawable.start();
            }
        }
    }

    /**
     * Recycles each live drawable, then empties the map. After this, startGif and stopGif do
     * nothing until GIFs are loaded again.
     */
    public void recyclerGif() {
        for (String key : gifRefs.keySet()) {
            WeakReference<GifDrawable> entry = gifRefs.get(key);
            GifDrawable drawable = entry != null ? entry.get() : null;
            if (drawable != null) {
                if (drawable.isRecycled()) {
                    continue;
                }
                drawable.recycle();
            }
        }
        gifRefs.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The row views leave with the view hierarchy, so their GIF drawables are recycled and the
        // map emptied here.
        recyclerGif();
    }

    /**
     * Caches the views of one template row: the GIF preview, the selection mark that changeSelect
     * toggles, and a progress bar with its icon.
     */
    final class TemplateViewHolder extends RecyclerView.ViewHolder {

        GifImageView gifView;

        View selectView;

        RoundProgressBar progressBar;

        ImageView progressIv;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            gifView = (GifImageView) itemView.findViewById(R.id.tv_gif);
            selectView = itemView.findViewById(R.id.select_view);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.progress_bar);
            progressIv = (ImageView) itemView.findViewById(R.id.progress_iv);
        }
    }
}
