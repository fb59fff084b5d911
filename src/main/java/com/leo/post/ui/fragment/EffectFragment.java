/*
 * Builds a two-tab editor panel with one horizontal list of animated effects and one of filters,
 * plus an underline that slides between the tab titles. When the view is created it loads the
 * filter catalogue from MaterialStore. It keeps filters that are bundled or already unpacked on
 * disk, and unzips cached archives whose MD5 matches. Every other filter goes to
 * EffectFilterDownloadTask. Effect taps go through selectEffect, which repaints the old and new
 * rows, notifies the host listener and posts an EditAttribute on RxBus. Selection state lives in
 * selectedEffectIndex and selectedFilterName, and decoded GIF previews are shared through
 * gifCache.
 */
package com.leo.post.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.network.bus.RxBus;
import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.app.Analytics;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.EffectModel;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.studio.EffectFactory;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.widget.DividerItemDecoration;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.DisplayUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import zlc.season.rxdownload.RxDownload;

/**
 * 特效，滤镜
 */
public class EffectFragment extends Fragment {

    private static final String TAG = StickerFragment.class.getSimpleName();

    RecyclerView effectRecycler;
    RecyclerView filterRecycler;
    TextView effectTitleView;
    TextView filterTitleView;
    View editLineView;

    FragmentInteractionListener listener;

    //动画相关
    ObjectAnimator slideAnimator;
    /**
     * Distance the edit line travels between the two tabs; onViewCreated sets it to half the
     * screen width.
     */
    float halfScreenWidth;

    ArrayList<FiltterModel> filterModels = new ArrayList<>();
    List<EffectModel> effectModels = new ArrayList<>();
    private List<String> assetFilterNames = new ArrayList<>();

    /**
     * Keyed by drawable resource id. Weak references let decoded GIFs be collected once no view
     * shows them, and loadGif re-decodes any entry that was collected or recycled.
     */
    Map<Integer, WeakReference<GifDrawable>> gifCache = new HashMap<>();
    String defaultFilterName = "Normal";
    /**
     * Selection is tracked by filter name, not position; canShowSeebar treats the starting
     * "Normal" value as no filter.
     */
    String selectedFilterName = defaultFilterName;
    /**
     * Index 0 is the "none" entry, whose icon is the first of effectResIds; selecting it posts a
     * null effect model.
     */
    int selectedEffectIndex = 0;

    private rx.Subscription effectSubscription;

    /**
     * Static helper that takes the fragment explicitly and needs an attached listener. It reports
     * an event code depending on whether the "none" row was hit, then an extra code for the
     * effect's group. It highlights the tapped row and un-highlights the previous one, then
     * publishes the choice as an EFFECT EditAttribute.
     */
    static void selectEffect(EffectFragment fragment, int position, EffectViewHolder holder, EffectModel model) {
        if (position != 0) {
            Analytics.recordSimpleEvent("z0802");
            fragment.listener.onFragmentInteraction(262);
        } else {
            Analytics.recordSimpleEvent("z0801");
            fragment.listener.onFragmentInteraction(258);
        }
        if (EffectFactory.isGroupOne(model.getId())) {
            fragment.listener.onFragmentInteraction(272);
        } else if (EffectFactory.isGroupTwo(model.getId())) {
            fragment.listener.onFragmentInteraction(278);
        }
        holder.selectView.setVisibility(View.VISIBLE);
        holder.nameText.setSelected(true);
        holder.nameText.getPaint().setFakeBoldText(true);
        // The old index must be read before it is overwritten, or the previous row could not be
        // found to clear its highlight.
        int oldIndex = fragment.selectedEffectIndex;
        fragment.selectedEffectIndex = position;
        // A scrolled-off row has no holder, so it is only marked changed and repaints from the
        // updated index when it is rebound.
        RecyclerView.ViewHolder oldHolder = fragment.effectRecycler.findViewHolderForAdapterPosition(oldIndex);
        if (oldHolder != null) {
            EffectViewHolder oldEffectHolder = (EffectViewHolder) oldHolder;
            oldEffectHolder.selectView.setVisibility(View.GONE);
            oldEffectHolder.nameText.setSelected(false);
            oldEffectHolder.nameText.getPaint().setFakeBoldText(false);
        } else {
            fragment.effectAdapter.notifyItemChanged(oldIndex);
        }
        EditAttribute attribute = new EditAttribute();
        attribute.setType(EditAttribute.AttributeType.EFFECT);
        if (position == 0) {
            attribute.setEffectModel(null);
        } else {
            attribute.setEffectModel(model);
        }
        RxBus.getDefault().post(attribute);
    }

    /**
     * Reuses a cached drawable only while it is both reachable and not recycled; otherwise it
     * decodes the GIF again and caches a fresh weak reference. If decoding throws, the view keeps
     * whatever it showed before and nothing is cached.
     */
    static void loadGif(EffectFragment fragment, int resId, GifImageView view) {
        WeakReference<GifDrawable> reference = fragment.gifCache.get(resId);
        GifDrawable cached = reference != null ? reference.get() : null;
        if (cached != null && !cached.isRecycled()) {
            view.setImageDrawable(cached);
        } else {
            try {
                GifDrawable drawable = new GifDrawable(fragment.getResources(), resId);
                view.setImageDrawable(drawable);
                fragment.gifCache.put(resId, new WeakReference<>(drawable));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The animator is built once, on the first call, from the line's X at that moment to X plus
     * halfScreenWidth, over 300 ms. For example, with a 1080 px screen a line at 243 slides to
     * 783. start moves it toward the filter tab and reverse moves it back, so the first call must
     * happen while the line sits under the effect tab.
     */
    static void animateEditLine(EffectFragment fragment, boolean reverse) {
        if (fragment.slideAnimator == null) {
            fragment.slideAnimator = ObjectAnimator.ofFloat(fragment.editLineView, View.X,
                    new float[]{fragment.editLineView.getX(), fragment.editLineView.getX() + fragment.halfScreenWidth}).setDuration(300L);
        }
        if (reverse) {
            fragment.slideAnimator.reverse();
        } else {
            fragment.slideAnimator.start();
        }
    }

    //滤镜的zip包或解压后的文件夹存在即视为已下载
    static boolean isFilterDownloaded(EffectFragment fragment, String filterName) {
        File file = new File(AppDirs.filterDir + filterName + ".zip");
        File unzippedDir = new File(AppDirs.filterDir + filterName);
        // && binds tighter than ||, so an existing zip counts on its own, while the bare name must
        // exist and be a directory.
        return file.exists() || unzippedDir.exists() && unzippedDir.isDirectory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_effect, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        effectTitleView = (TextView) view.findViewById(R.id.effect_title_tv);
        filterTitleView = (TextView) view.findViewById(R.id.filter_title_tv);
        effectRecycler = (RecyclerView) view.findViewById(R.id.effect_recycler);
        filterRecycler = (RecyclerView) view.findViewById(R.id.filter_recycler);
        editLineView = view.findViewById(R.id.edit_line);

        effectTitleView.setSelected(true);
        effectTitleView.getPaint().setFakeBoldText(true);
        effectTitleView.setOnClickListener(clickListener);
        filterTitleView.setOnClickListener(clickListener);
        // Centres an 18 dp span on the quarter-screen point, the middle of the left tab; for
        // example, 1080 px at density 3 gives 270 - 27 = 243 px.
        float leftMargin = DisplayUtil.dpToPx(getActivity(),18) ;
        float lineleft = DisplayUtil.getScreenWidth()/4 - leftMargin/2;
        ((RelativeLayout.LayoutParams) editLineView.getLayoutParams()).leftMargin = (int) lineleft;
        halfScreenWidth = DisplayUtil.getScreenWidth() / 2;
        // Download concurrency is capped at maxDownloadNumber; that field initializer has already
        // run at construction, so the value is 10 here.
        rxDownload = RxDownload.getInstance()
                .maxDownloadNumber(maxDownloadNumber)
                .context(getActivity());
        // Cleared first so a recreated view does not list the asset names twice; if listing
        // throws, the list stays empty.
        assetFilterNames.clear();
        try {
            String[] filterDefaultNames = getActivity().getAssets().list("filter");
            Collections.addAll(assetFilterNames, filterDefaultNames);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //加载滤镜列表信息
        //本地存在，则直接使用，否则从网络拉去，然后存入本地
        List<String> localNames = new ArrayList<>();
        // Collects the models that still need fetching; it is handed to the download task below.
        List<FiltterModel> footPrices = new ArrayList<>();
        Collections.addAll(localNames, getResources().getStringArray(R.array.filter_names));
        // Rebuilt from scratch on each view creation, in MaterialStore order, leaving out whatever
        // is queued in footPrices.
        filterModels.clear();
        for (FiltterModel model : MaterialStore.Instance.getFilters()) {
            //本地自带的，不用下载
            if (localNames.contains(model.getMName())) {
                filterModels.add(model);
                continue;
            }
            //如果其对应的文件夹不存在则加载，存在则不加载
            String upZipPath = AppDirs.filterDir + model.getMName();
            File folderFile = new File(upZipPath);
            if (folderFile.exists()) {
                filterModels.add(model);
                continue;
            }
            //zip文件也不存在则需要加载
            String zipPath = AppDirs.filterDir + model.getMName() + ".zip";
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {//zip文件存在，解压，直接加入列表
                try {
                    // The cached zip is trusted only when its MD5 equals the model's hash. On a
                    // match it is unpacked into filterDir and the zip is kept; on a mismatch the
                    // zip is deleted and the filter is queued for download.
                    String md5 = DigestUtil.hashFile(zipFile, "MD5");
                    if (md5.equals(model.getMHash())) {
                        upZipFile(zipFile, AppDirs.filterDir);
                        filterModels.add(model);
                    } else {
                        zipFile.delete();
                        footPrices.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    deleteRecursively(folderFile);
                    zipFile.delete();
                    footPrices.add(model);
                }
            } else {
                footPrices.add(model);
            }
        }
        //加载不存在的的滤镜
        unzipTask = new EffectFilterDownloadTask(this, footPrices);
        unzipTask.execute();

        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getActivity());
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), 1,
                R.color.transparent,
                DisplayUtil.dpToPx(getActivity(), 0)));
        filterRecycler.setAdapter(filterAdapter);

        effectModels.clear();
        initEffectModels();
        LinearLayoutManager effectLayoutManager = new LinearLayoutManager(getActivity());
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(effectLayoutManager);
        effectRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), 1,
                R.color.transparent,
                DisplayUtil.dpToPx(getActivity(), 0)));
        effectRecycler.setAdapter(effectAdapter);
        effectRecycler.addOnScrollListener(new GifScrollListener(this));
        // Handled by EditAttributeAction on the main thread; unsubscribed in both onDestroyView
        // and onDetach.
        effectSubscription = RxBus.getDefault().toObservable(EditAttribute.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new EditAttributeAction(this));
    }

    /**
     * Field initializers run in the constructor, so both adapters already exist when onViewCreated
     * attaches them.
     */
    RecyclerView.Adapter<EffectViewHolder> filterAdapter = new EffectFilterAdapter(this);

    RecyclerView.Adapter<EffectViewHolder> effectAdapter = new EffectAdapter(this);

    //标题tab点击事件
    private View.OnClickListener clickListener = new TitleTabClickListener(this);

    private int maxDownloadNumber = 10;
    /**
     * onDetach unsubscribes every entry in this list that is still active.
     */
    List<rx.Subscription> subscriptions = new ArrayList<>();
    RxDownload rxDownload;

    /**
     * The host must implement FragmentInteractionListener, or attaching throws; selectEffect and
     * changeSelect call it.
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
    }

    /**
     * Clears the listener, cancels the filter task with interruption and drops all Rx
     * subscriptions.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        for (rx.Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        if (unzipTask != null && !unzipTask.isCancelled()) {
            unzipTask.cancel(true);
        }
        if (effectSubscription != null && !effectSubscription.isUnsubscribed()) {
            effectSubscription.unsubscribe();
            effectSubscription = null;
        }
    }

    int[] filterResIds = new int[0];

    private AsyncTask unzipTask;


    /**
     * Looks up the filter by id but stores its name, since selection is name-based. Entries with
     * an empty id are skipped, and an unknown id leaves the selection unchanged.
     */
    public void setFilterSelectId(String mFilterId) {
        if (filterModels != null && !filterModels.isEmpty()) {
            for (FiltterModel filtterModel : filterModels) {
                if (!TextUtils.isEmpty(filtterModel.getMId()) && filtterModel.getMId().equals(mFilterId)) {
                    selectedFilterName = filtterModel.getMName();
                    filterAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Stores the matched model's list index and rebinds every row; an unknown or empty id changes
     * nothing.
     */
    public void setEffectSelectId(String mEffectId) {
        if (effectModels != null && !effectModels.isEmpty()) {
            for (EffectModel effectModel : effectModels) {
                if (!TextUtils.isEmpty(effectModel.getId()) && effectModel.getId().equals(mEffectId)) {
                    selectedEffectIndex = effectModels.indexOf(effectModel);
                    effectAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Reports code 6, or 7 for position 0, before the same-name check, so re-tapping the selected
     * filter still notifies the host. The old row is found by scanning for the previous name, and
     * each row is repainted directly when visible or marked changed otherwise.
     */
    public void changeSelect(int position) {
        if (position != 0) {
            listener.onFragmentInteraction(6);
        } else {
            listener.onFragmentInteraction(7);
        }
        if (selectedFilterName.equals(filterModels.get(position).getMName())) {
            return;//无效果
        }
        String old = selectedFilterName;
        selectedFilterName = filterModels.get(position).getMName();
        int oldPosition = -1;
        for (FiltterModel filterModel : filterModels) {
            if (filterModel.getMName().equals(old)) {
                oldPosition = filterModels.indexOf(filterModel);
                break;
            }
        }
        EffectViewHolder holder = (EffectViewHolder) filterRecycler.findViewHolderForAdapterPosition(oldPosition);
        if (holder != null) {
            holder.selectView.setVisibility(View.GONE);
            holder.nameText.setSelected(false);
            holder.nameText.getPaint().setFakeBoldText(false);
        } else {
            filterAdapter.notifyItemChanged(oldPosition);
        }
        holder = (EffectViewHolder) filterRecycler.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.nameText.setSelected(true);
            holder.nameText.getPaint().setFakeBoldText(true);
        } else {
            filterAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Extracts every entry under folderPath, which is joined by plain string concatenation and so
     * needs a trailing separator. Any entry that resolves outside that folder aborts the whole
     * extraction with an IOException. The method returns 0 on success, and failures surface only
     * as exceptions.
     */
    @SuppressWarnings("rawtypes")
    public int upZipFile(File zipFile, String folderPath) throws IOException {
        ZipFile zfile = new ZipFile(zipFile);
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        OutputStream os = null;
        InputStream is = null;
        try {
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            if (ze.isDirectory()) {
                AppLogger.debug("upZipFile", "ze.getName() = " + ze.getName());
                String dirstr = folderPath + ze.getName();
                // Reinterprets the name's characters as ISO-8859-1 bytes and decodes them as
                // GB2312.
                String str = new String(dirstr.getBytes("8859_1"), "GB2312");
                AppLogger.debug("upZipFile", "str = " + str);
                File fKreChild = new File(str);
                if (!isInsideDir(new File(folderPath), fKreChild)) {
                    throw new IOException("Zip entry outside target folder: " + ze.getName());
                }
                // mkdir creates only the last level; file entries get their parent folders from
                // getRealFileName instead.
                fKreChild.mkdir();
                continue;
            }
            AppLogger.debug("upZipFile", "ze.getName() = " + ze.getName());
            File outFile = getRealFileName(folderPath, ze.getName());
            if (!isInsideDir(new File(folderPath), outFile)) {
                throw new IOException("Zip entry outside target folder: " + ze.getName());
            }
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            is = new BufferedInputStream(zfile.getInputStream(ze));
            int readLen = 0;
            while ((readLen = is.read(buf, 0, 1024)) != -1) {
                os.write(buf, 0, readLen);
            }
            is.close();
            os.close();
        }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            zfile.close();
        }
        AppLogger.debug("upZipFile", "finishssssssssssssssssssss");
        return 0;
    }

    /**
     * Splits the entry name on "/" and re-decodes every directory segment and the last segment as
     * GB2312. It creates the parent folders only when they resolve inside baseDir. For example,
     * base "/x/filter/" and entry "abc/lut.png" create /x/filter/abc and return
     * /x/filter/abc/lut.png. A name without "/" is used unchanged.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);

            }
            AppLogger.debug("upZipFile", "1ret = " + ret);
            if (!ret.exists() && isInsideDir(new File(baseDir), ret))
                ret.mkdirs();
            substr = dirs[dirs.length - 1];
            try {
                substr = new String(substr.getBytes("8859_1"), "GB2312");
                AppLogger.debug("upZipFile", "substr = " + substr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, substr);
            AppLogger.debug("upZipFile", "2ret = " + ret);

        } else {
            ret = new File(ret, absFileName);
        }

        return ret;
    }

    /**
     * Canonical paths resolve ".." and symlinks before the compare. Adding a trailing separator
     * keeps a sibling such as /a/filter2 from matching /a/filter. Any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * listFiles returns null for a plain file or a missing path, so those are deleted directly;
     * failed deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Builds models from parallel arrays by index, so effect_ids and effectResIds need at least as
     * many entries as effect_names, or this throws ArrayIndexOutOfBoundsException.
     */
    private void initEffectModels() {
        String[] effectNames = getResources().getStringArray(R.array.effect_names);
        String[] effectIds = getResources().getStringArray(R.array.effect_ids);
        for (int i = 0; i < effectNames.length; i++) {
            EffectModel effectModel = new EffectModel();
            String id = effectIds[i];
            effectModel.setId(id);
            effectModel.setName(effectNames[i]);
            effectModel.setRes(effectResIds[i]);
            effectModels.add(effectModel);
        }
    }

    // One icon per entry of effect_names.
    private int[] effectResIds = {R.mipmap.edit_icon_none, R.mipmap.edit_icon_scan, R.mipmap.edit_icon_breeze,
            R.mipmap.edit_icon_heartbeat, R.mipmap.edit_icon_trippy, R.mipmap.edit_icon_bandw, R.mipmap.edit_icon_blur,
            R.mipmap.edit_icon_highlight, R.mipmap.edit_icon_riffle, R.mipmap.edit_icon_reverse};

    /**
     * Shared by both the effect and the filter adapters; it is an inner class, so each holder
     * keeps a reference to its fragment.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        View layoutView;
        TextView nameText;

        GifImageView gifView;

        View selectView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            layoutView = itemView.findViewById(R.id.tv_layout);
            nameText = (TextView) itemView.findViewById(R.id.htext_name);
            gifView = (GifImageView) itemView.findViewById(R.id.tv_gif);
            selectView = itemView.findViewById(R.id.select_view);
        }
    }

    /**
     * Reads the filter list's visibility, so the view must already exist.
     */
    public boolean isShowFilter() {
        return filterRecycler.getVisibility() == View.VISIBLE;
    }

    /**
     * True only when the visible list has a real choice: an effect other than index 0, or a filter
     * other than defaultFilterName.
     */
    public boolean canShowSeebar() {
        //普通形象和普通滤镜不显示进度条
        if ((effectRecycler.getVisibility() == View.VISIBLE && selectedEffectIndex != 0)
                || (filterRecycler.getVisibility() == View.VISIBLE && !selectedFilterName.equals(defaultFilterName))) {

            return true;
        }
        return false;
    }

    /**
     * Pauses every live, unrecycled cached GIF; entries whose drawable was collected are skipped.
     */
    public void stopGif() {
        for (Integer integer : gifCache.keySet()) {
            WeakReference<GifDrawable> weakReference = gifCache.get(integer);
            GifDrawable cached = weakReference != null ? weakReference.get() : null;
            if (cached != null) {
                if (!cached.isRecycled()) {
                    cached.stop();
                }
            }
        }
    }

    public void startGif() {
        for (Integer integer : gifCache.keySet()) {
            WeakReference<GifDrawable> weakReference = gifCache.get(integer);
            GifDrawable cached = weakReference != null ? weakReference.get() : null;
            if (cached != null) {
                if (!cached.isRecycled()) {
                    cached.start();
                }
            }
        }
    }

    /**
     * Frees every live GIF and empties the cache, so later loadGif calls decode fresh drawables.
     */
    public void recyclerGif() {
        for (Integer integer : gifCache.keySet()) {
            WeakReference<GifDrawable> weakReference = gifCache.get(integer);
            GifDrawable cached = weakReference != null ? weakReference.get() : null;
            if (cached != null) {
                if (!cached.isRecycled()) {
                    cached.recycle();
                }
            }
        }
        gifCache.clear();
    }

    /**
     * The rows showing the GIFs are gone with the view, so their drawables are released here
     * together with the RxBus subscription.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerGif();
        if (effectSubscription != null && !effectSubscription.isUnsubscribed()) {
            effectSubscription.unsubscribe();
            effectSubscription = null;
        }
    }
}
