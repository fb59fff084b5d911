/*
 * Runs the matt panel of the editor, with one horizontal list of matt methods driven by mattIds
 * and mattIcons, and one list of matt sources driven by mattModels. onViewCreated posts the
 * initially selected method on the RxBus, adds the bundled asset source first, then appends the
 * sources cached in MaterialStore or requests them from the server through MattSubscriber. GIF
 * drawables shown in both lists are tracked through weak references in two maps, one keyed by
 * resource id and one by source id. This lets startGif, stopGif and recyclerGif act on every
 * drawable that is still alive, and onDestroyView recycles them all.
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
import com.leo.network.bus.RxBus;
import com.leo.network.model.NetMattModel;
import com.leo.post.R;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.MattModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.widget.DividerItemDecoration;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.util.AppUtils;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.ImageLoader;

import java.io.IOException;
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

public class MattFragment extends Fragment {
    /**
     * Source id that loadSourceGif never fetches by url.
     */
    public static final String DEFAULT_MATT_ID = "ocean";
    RecyclerView mattRecycler;
    RecyclerView sourceRecycler;
    Subscription mattSubscription;
    private FragmentInteractionListener listener;

    String[] mattIds;
    List<MattModel> mattModels = new ArrayList<>();

    /**
     * Index into mattIds and the icon list; onViewCreated posts mattIds[1] as the first method, so
     * the array needs at least two entries.
     */
    int selectedMattIndex = 1;
    /**
     * Index into mattModels; 0 is the bundled asset entry whenever that asset parsed, because it
     * is added before any other source.
     */
    int selectedSourceIndex = 0;
    String selectedMattId = DEFAULT_MATT_ID;

    /**
     * Weak references let the garbage collector reclaim drawables no longer held by a view;
     * entries with cleared references stay until recyclerGif clears the maps.
     */
    Map<Integer, WeakReference<GifDrawable>> gifCacheById = new HashMap<>();
    Map<String, WeakReference<GifDrawable>> gifCacheByName = new HashMap<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_matt, container, false);
        return v;
    }

    /**
     * Parallel to mattIds by position, read through the method list's adapter.
     */
    int[] mattIcons = {
            R.mipmap.editor_normal,
            R.mipmap.matt_ocean_muban,
            R.mipmap.matt_hubian_muban,
            R.mipmap.matt_huahai_muban,
            R.mipmap.matt_maitian_muban,
            R.mipmap.matt_overlay_muban,
            R.mipmap.matt_softlight_muban,
            R.mipmap.matt_multiplay_muban,
            R.mipmap.matt_threshold_muban,
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mattRecycler = (RecyclerView) view.findViewById(R.id.matt_recycler);
        sourceRecycler = (RecyclerView) view.findViewById(R.id.source_recycler);

        mattIds = getResources().getStringArray(R.array.matt_ids);

        EditAttribute attribute = new EditAttribute();
        attribute.setType(EditAttribute.AttributeType.MATT_METHOD);
        // The initial method is announced at once, so the editor matches the highlighted item
        // before any user action.
        attribute.setMethodId(mattIds[selectedMattIndex]);
        RxBus.getDefault().post(attribute);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mattRecycler.setLayoutManager(layoutManager);
        mattRecycler.addItemDecoration(new DividerItemDecoration(getActivity(),
                1,
                R.color.transparent,
                DisplayUtil.dpToPx(getActivity(), 0.0F)));
        mattRecycler.setAdapter(mattAdapter);
        mattRecycler.addOnScrollListener(new MattScrollStateListener(this));

        LinearLayoutManager sourceLayoutManager = new LinearLayoutManager(getActivity());
        sourceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sourceRecycler.setLayoutManager(sourceLayoutManager);
        sourceRecycler.addItemDecoration(new DividerItemDecoration(getActivity(),
                1,
                R.color.transparent,
                DisplayUtil.dpToPx(getActivity(), 11.32f)));
        sourceRecycler.setAdapter(sourceAdapter);
        sourceRecycler.addOnScrollListener(new MattScrollListener(this));

        String json = AppUtils.readAssetText("json/matt.json");
        // The bundled source is added only when the asset text is non-empty and parses to a
        // non-null model.
        if (!TextUtils.isEmpty(json)) {
            NetMattModel model = new Gson().fromJson(json, NetMattModel.class);
            if (model != null) {
                MattModel matt = new MattModel(model.mId, model);
                mattModels.add(matt);
            }
        }

        List<MattModel> temp = MaterialStore.Instance.getMattes();
        // A null or empty store triggers a network fetch that MattSubscriber handles; otherwise
        // cached sources are appended after the asset entry. Only the source adapter is notified,
        // because the method list's data comes from resources.
        if (temp == null || temp.size() == 0) {
            mattSubscription = RequestClient.Instance.getPosttoServiceApi().getMatts(HeaderFactory.create())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MattSubscriber(this));
        } else {
            mattModels.addAll(temp);
            sourceAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            // The host activity must implement FragmentInteractionListener, or attaching fails
            // right away.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Each source model's own subscription is cancelled as well as the list fetch, so no
        // result arrives after detach.
        for (MattModel model : mattModels) {
            model.unsubscribe();
        }
        if (mattSubscription != null && !mattSubscription.isUnsubscribed()) {
            mattSubscription.unsubscribe();
            mattSubscription = null;
        }
    }

    public void setMattMethod(String info) {
        // Linear search for the first equal id. For example, with ids [a, b, c], the value "c"
        // selects index 2, while an unknown id leaves the selection unchanged. No EditAttribute is
        // posted here.
        if (mattIds == null || mattIds.length <= 0) return;
        for (int i = 0; i < mattIds.length; i++) {
            if (mattIds[i].equals(info)) {
                selectedMattIndex = i;
                mattAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void setMattSoureId(String sourceId) {
        if (mattModels == null || mattModels.isEmpty()) return;
        for (MattModel matt : mattModels) {
            // Sources with an empty id are skipped, and a source id that is not found leaves both
            // selectedSourceIndex and selectedMattId unchanged.
            if (!TextUtils.isEmpty(matt.getId()) && matt.getId().equals(sourceId)) {
                selectedSourceIndex = mattModels.indexOf(matt);
                selectedMattId = matt.getId();
                sourceAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    static void loadResourceGif(MattFragment fragment, int resId, GifImageView view) {
        try {
            // Decodes the GIF from a raw resource; a second load for the same resId replaces the
            // map entry without recycling the earlier drawable.
            GifDrawable drawable = new GifDrawable(fragment.getResources(), resId);
            view.setImageDrawable(drawable);
            fragment.gifCacheById.put(resId, new WeakReference<>(drawable));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Uses the cached drawable when still usable, otherwise loads it unless it is the default matt
    static void loadSourceGif(MattFragment fragment, String url, String sourceId, GifImageView view) {
        WeakReference<GifDrawable> value = fragment.gifCacheByName.get(sourceId);
        // The cached drawable is reused only while still referenced and not recycled. The default
        // matt is never fetched by url.
        GifDrawable cached = value != null ? value.get() : null;
        if (cached != null && !cached.isRecycled()) {
            view.setImageDrawable(cached);
        } else if (!sourceId.equals(DEFAULT_MATT_ID)) {
            ImageLoader.Instance.loadFile(url, new MattGifLoadCallback(fragment, sourceId, view));
        }
    }

    static void stopResourceGifs(MattFragment fragment) {
        // Only live, unrecycled drawables are stopped; the map itself is not changed while iterating.
        Set<Integer> keys = fragment.gifCacheById.keySet();
        for (Integer key : keys) {
            WeakReference<GifDrawable> value = fragment.gifCacheById.get(key);
            GifDrawable cached = value != null ? value.get() : null;
            if (cached != null && !cached.isRecycled()) {
                cached.stop();
            }
        }
    }

    /**
     * Item view of the method list, holding the animated icon and a selection overlay.
     */
    final class MattHolder extends RecyclerView.ViewHolder {

        GifImageView iconView;
        View selectView;

        public MattHolder(View view) {
            super(view);
            iconView = (GifImageView) view.findViewById(R.id.matt_gif);
            selectView = view.findViewById(R.id.select_view);
        }
    }

    RecyclerView.Adapter<MattHolder> mattAdapter = new MattAdapter(this);

    /**
     * Item view of the source list, holding the animated preview, selection border and mark, and
     * download progress and icon.
     */
    final class SourceHolder extends RecyclerView.ViewHolder {

        GifImageView icon;
        View selectedBorder;
        View selectedMark;
        RoundProgressBar progressBar;
        ImageView downloadIcon;

        public SourceHolder(View view) {
            super(view);
            icon = (GifImageView) view.findViewById(R.id.source_iv);
            selectedBorder = view.findViewById(R.id.select_iv);
            selectedMark = view.findViewById(R.id.cm);
            progressBar = (RoundProgressBar) view.findViewById(R.id.progress_bar);
            downloadIcon = (ImageView) view.findViewById(R.id.progress_iv);
        }
    }

    RecyclerView.Adapter<SourceHolder> sourceAdapter = new MattSourceAdapter(this);

    /**
     * Restarts animation only for drawables still referenced and not recycled; cleared or recycled
     * entries are skipped without removal.
     */
    final void startResourceGifs() {
        Set<Integer> keys = gifCacheById.keySet();
        for (Integer key : keys) {
            WeakReference<GifDrawable> value = gifCacheById.get(key);
            GifDrawable cached = value != null ? value.get() : null;
            if (cached != null && !cached.isRecycled()) {
                cached.start();
            }
        }

    }

    /**
     * Same walk as stopResourceGifs, applied to the drawables keyed by source id.
     */
    final void stopNamedGifs() {
        Set<String> keys = gifCacheByName.keySet();
        for (String key : keys) {
            WeakReference<GifDrawable> value = gifCacheByName.get(key);
            GifDrawable cached = value != null ? value.get() : null;
            if (cached != null && !cached.isRecycled()) {
                cached.stop();
            }
        }

    }

    final void startNamedGifs() {
        Set<String> keys = gifCacheByName.keySet();
        for (String key : keys) {
            WeakReference<GifDrawable> value = gifCacheByName.get(key);
            GifDrawable cached = value != null ? value.get() : null;
            if (cached != null && !cached.isRecycled()) {
                cached.start();
            }
        }

    }

    /**
     * Resumes every live GIF in both lists; it pairs with stopGif, for example while the panel is
     * hidden.
     */
    public void startGif() {
        startNamedGifs();
        startResourceGifs();
    }

    public void stopGif() {
        stopNamedGifs();
        stopResourceGifs(this);
    }

    /**
     * Recycling frees each drawable's native frame data; both maps are then emptied so later start
     * or stop calls find nothing that was recycled.
     */
    public void recyclerGif() {
        Set<Integer> keys = gifCacheById.keySet();
        for (Integer key : keys) {
            WeakReference<GifDrawable> value = gifCacheById.get(key);
            GifDrawable cached = value != null ? value.get() : null;
            if (cached != null && !cached.isRecycled()) {
                cached.recycle();
            }
        }
        gifCacheById.clear();
        Set<String> names = gifCacheByName.keySet();
        for (String key : names) {
            WeakReference<GifDrawable> value = gifCacheByName.get(key);
            GifDrawable cached = value != null ? value.get() : null;
            if (cached != null && !cached.isRecycled()) {
                cached.recycle();
            }
        }
        gifCacheByName.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The item views are gone once the view is destroyed, so their drawables are recycled here
        // instead of waiting for garbage collection.
        recyclerGif();
    }

}
