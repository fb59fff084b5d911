/*
 * Shows a horizontal list of filters with confirm and cancel buttons. The list starts from the
 * bundled filter_names array. MaterialStore entries with the same name replace their bundled
 * counterparts in place, and the remaining remote entries are appended before FilterPreloadTask
 * starts. Selection is held as selectedFilterName and moved by changeSelect, which reports to the
 * host and refreshes the old and new rows.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.FiltterModel;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.widget.DividerItemDecoration;
import com.leo.post.util.DisplayUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zlc.season.rxdownload.RxDownload;

/**
 * 滤镜选择Fragment
 */
public class FilterFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = FilterFragment.class.getSimpleName();
    RecyclerView recycler;
    private FragmentInteractionListener listener;
    private View bottomLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        // Bundled filters come first in array order and carry only a name.
        String[] filterNameArr = getResources().getStringArray(R.array.filter_names);
        for (int i = 0; i < filterNameArr.length; i++) {
            FiltterModel filterModel = new FiltterModel();
            filterModel.setMName(filterNameArr[i]);
            filterModels.add(filterModel);
        }
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getActivity());
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(filterLayoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.color.transparent,
                DisplayUtil.dpToPx(getActivity(), 2.6f)));
        recycler.setAdapter(filterAdapter);
        rxDownload = RxDownload.getInstance()
                .maxDownloadNumber(maxDownloadNumber)
                .context(getActivity());
        // A separate list, so removing matched entries below leaves the store's own list
        // untouched.
        List<FiltterModel> remoteModels = new ArrayList<>();
        remoteModels.addAll(MaterialStore.Instance.getFilters());
        //替换本地地址
        if (remoteModels.size() > 0) {
            // Loops over a snapshot while filterModels is edited, and takes positions from it. For
            // example, bundled [Normal, A, B] and remote [B, C] give [Normal, A, remote B], and C
            // is then appended.
            ArrayList<FiltterModel> localModels = (ArrayList<FiltterModel>) filterModels.clone();
            boolean tempContains = false;
            FiltterModel tempModel = null;
            int localModelArrayID = -1;
            for (FiltterModel remoteModel : localModels) {
                tempContains = false;
                for (FiltterModel model : remoteModels) {
                    if (remoteModel.getMName().equals(model.getMName())) {
                        tempContains = true;
                        tempModel = model;
                        break;
                    }
                }
                if (tempContains) {
                    localModelArrayID = localModels.indexOf(remoteModel);
                    filterModels.remove(localModelArrayID);
                    filterModels.add(localModelArrayID, tempModel);
                    remoteModels.remove(tempModel);
                }
            }
            filterModels.addAll(remoteModels);
            filterAdapter.notifyDataSetChanged();
            // Started only when the store has filters; onDetach cancels it.
            unzipTask = new FilterPreloadTask(this);
            unzipTask.execute();
        }
        view.findViewById(R.id.filter_confirm_iv).setOnClickListener(this);
        view.findViewById(R.id.filter_cancel_iv).setOnClickListener(this);
        try {
            String[] filterDefaultNames = getActivity().getAssets().list("filter");
            Collections.addAll(assetFilterNames, filterDefaultNames);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    int[] filterResIds = new int[0];

    List<rx.Subscription> subscriptions = new ArrayList<>();
    RxDownload rxDownload;
    private int maxDownloadNumber = 10;
    ArrayList<FiltterModel> filterModels = new ArrayList<>();
    List<String> assetFilterNames = new ArrayList<>();

    /**
     * The listener is required and attaching throws without it; the callback is optional.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof FilterCallback) {
            callback = (FilterCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        callback = null;
        if (unzipTask != null && !unzipTask.isCancelled()) {
            unzipTask.cancel(true);
        }
    }

    FilterCallback callback;

    /**
     * Declares no methods; onAttach keeps the host as callback only when the host implements it.
     */
    public interface FilterCallback {

    }

    @Override
    public void onClick(View v) {
        // Confirm and cancel both send code 5 to the host.
        switch (v.getId()) {
            case R.id.filter_confirm_iv:
                listener.onFragmentInteraction(5);
                break;
            case R.id.filter_cancel_iv:
                listener.onFragmentInteraction(5);
                break;
        }
    }

    private RecyclerView.Adapter<FilterViewHolder> filterAdapter = new FilterFragmentAdapter(this);

    /**
     * Starts empty, so the first changeSelect on any named filter goes ahead.
     */
    String selectedFilterName = "";
    private AsyncTask unzipTask;

    /**
     * pos must be a valid index into filterModels. The host hears code 6, or 7 for position 0,
     * even when the filter is already selected, and both the old and new rows are then rebound.
     */
    public void changeSelect(int pos) {
        if (pos != 0) {
            listener.onFragmentInteraction(6);
        } else {
            listener.onFragmentInteraction(7);
        }
        if (selectedFilterName.equals(filterModels.get(pos).getMName())) {
            return;//无效果
        }
        String old = selectedFilterName;
        selectedFilterName = filterModels.get(pos).getMName();
        filterAdapter.notifyItemChanged(findFilterPosition(old));
        filterAdapter.notifyItemChanged(pos);
    }

    public View getmBottom() {
        return bottomLayout;
    }

    /**
     * Unknown names are ignored; otherwise the list scrolls to the filter and selects it.
     */
    public void setFilterSelected(String filterNmae) {
        int selIndex = findFilterPosition(filterNmae);
        if (selIndex != -1) {
            recycler.smoothScrollToPosition(selIndex);
            changeSelect(selIndex);
        }
    }

    /**
     * Re-applies the current selection, scrolling back to it.
     */
    public void setFilterSelected() {
        setFilterSelected(selectedFilterName);
    }

    /**
     * Returns the first index whose name matches, or -1.
     */
    private int findFilterPosition(String filterName) {
        for (FiltterModel filtterModel : filterModels) {
            if (filtterModel.getMName().equals(filterName)) {
                return filterModels.indexOf(filtterModel);
            }
        }
        return -1;
    }

    //滤镜的zip包或解压后的文件夹存在即视为已下载
    static boolean isFilterDownloaded(FilterFragment filterFragment, String filterName) {
        File file = new File(AppDirs.filterDir + filterName + ".zip");
        File unzippedDir = new File(AppDirs.filterDir + filterName);
        if (file.exists() || unzippedDir.exists() && unzippedDir.isDirectory()) {
            return true;
        }
        return false;
    }

    /**
     * Same layout ids as the effect rows, but the preview here is a plain ImageView.
     */
    final class FilterViewHolder extends RecyclerView.ViewHolder {
        View layoutView;
        TextView nameText;
        ImageView gifView;

        View selectView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            layoutView = itemView.findViewById(R.id.tv_layout);
            nameText = (TextView) itemView.findViewById(R.id.htext_name);
            gifView = (ImageView) itemView.findViewById(R.id.tv_gif);
            selectView = itemView.findViewById(R.id.select_view);
        }
    }
}
