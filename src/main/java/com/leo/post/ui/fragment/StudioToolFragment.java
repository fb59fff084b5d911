/*
 * Hosts three child fragments declared in the layout (sticker, effect and matting) and a tab row
 * that shows one of them at a time. Each tab change records analytics and may post a boolean on
 * RxBus. It also sends integer codes to the host's FragmentInteractionListener to show or hide its
 * overlays, and plays GIFs only in the chosen child. A RemixModel, WorkItemModel or filter id
 * given through the setters is read only in onViewCreated, so the setters must run before the view
 * is created. The first click on the matt tab only sends code 0x100 to the host; chooseMatt
 * performs the actual switch and clears showMattFirst.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.network.bus.RxBus;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.model.RemixModel;
import com.leo.post.model.WorkItemModel;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.activity.PhotoStudioActivity;

public class StudioToolFragment extends Fragment implements View.OnClickListener {

    /**
     * Codes passed to listener.onFragmentInteraction. The host decides what each one does.
     */
    public static final int INTERACTION_CODE_SHOW_SB = 257;
    public static final int INTERACTION_CODE_HIDE_SB = 258;
    public static final int INTERACTION_CODE_SHOW_FILTER_SB = 259;
    public static final int INTERACTION_CODE_SHOW_EFFECT_SB = 260;
    public static final int INTERACTION_CODE_CHANGE_FILTER_SB = 261;
    public static final int INTERACTION_CODE_CHANGE_EFFECT_SB = 262;
    public static final int INTERACTION_CODE_HIDE_ENTRANC = 263;
    public static final int INTERACTION_CODE_SHOW_ENTRANC = 264;
    public static final int INTERACTION_CODE_SHOW_FRAME_TOAST = 18;
    public static final int INTERACTION_CODE_HIDE_MATT_TOAST = 21;
    public static final int INTERACTION_CODE_HIDE_LAYOUT = 0x111;
    public static final int INTERACTION_CODE_HIDE_FRAME_TOAST = 20;

    public static final int INTERACTION_CODE_CLIKC_STICKER = 22;
    public static final int INTERACTION_CODE_SHOW_TOAST = 0x110;
    public static final int INTERACTION_CODE_SHOW_DRAW_TOAST = 0x116;

    private FragmentInteractionListener listener;
    /**
     * These indexes match both the order of the fragments array and the values of currentTab, and
     * they serve as case labels in switchFragment.
     */
    private final int stickerIndex = 0;
    private final int effectIndex = 1;
    private final int mattIndex = 2;
    private int currentTab = 0;
    /**
     * Stays true until chooseMatt runs. While true, the matt tab click defers to the host instead
     * of switching.
     */
    private boolean showMattFirst = true;

    private TextView stickerTab;
    private TextView effectTab;
    private TextView mattTab;

    private RemixModel model;
    private WorkItemModel workModel;
    private String filter;

    private StickerFragment stickerFragment;
    private EffectFragment effectFragment;
    private MattFragment mattFragment;
    private Fragment[] fragments;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tool, container, false);
    }

    /**
     * The child fragments are looked up by id, so the inflated layout must declare all three.
     * Selections are applied in order: model, then workModel, then filter. A later non-empty value
     * therefore overrides an earlier one, and filter wins for the filter selection.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stickerFragment = (StickerFragment) getChildFragmentManager().findFragmentById(R.id.sticker_fragment);
        effectFragment = (EffectFragment) getChildFragmentManager().findFragmentById(R.id.effect_fragment);
        mattFragment = (MattFragment) getChildFragmentManager().findFragmentById(R.id.matting_fragment);
        fragments = new Fragment[]{stickerFragment, effectFragment, mattFragment};
        stickerTab = (TextView) view.findViewById(R.id.sticker_tv);
        stickerTab.setOnClickListener(this);
        effectTab = (TextView) view.findViewById(R.id.effect_tv);
        effectTab.setOnClickListener(this);
        mattTab = (TextView) view.findViewById(R.id.matt_tv);
        mattTab.setOnClickListener(this);
        // The matt tab is hidden only when arguments exist and extra_has_matt is false. With no
        // arguments it stays visible. The matt child stays in the fragments array either way.
        if (getArguments() != null && !getArguments().getBoolean("extra_has_matt")) {
            view.findViewById(R.id.matt_layout).setVisibility(View.GONE);
        }
        showCurrentFragment();
        selectTab(stickerTab);
        Analytics.recordSimpleEvent("z0700");
        if (model != null) {
            if (model.getFrame() != null) {
                stickerFragment.setSelectFrame(model.getFrame().getId());
            }
            if (!TextUtils.isEmpty(model.getWorkItem().mFilter)) {
                effectFragment.setFilterSelectId(model.getWorkItem().mFilter);
            }
            if (!TextUtils.isEmpty(model.getWorkItem().mEffectId)) {
                effectFragment.setEffectSelectId(model.getWorkItem().mEffectId);
            }
            if (!TextUtils.isEmpty(model.getWorkItem().mMattMethod)){
                mattFragment.setMattMethod(model.getWorkItem().mMattMethod);
            }
            // The check is on model.getMatt(), but the id passed on is the work item's mMattingId.
            if (model.getMatt() != null) {
                mattFragment.setMattSoureId(model.getWorkItem().mMattingId);
            }
        }
        if (workModel != null) {
            if (workModel.getFrame() != null) {
                stickerFragment.setSelectFrame(workModel.getFrame().getId());
            }
            if (!TextUtils.isEmpty(workModel.getModel().mFilter)) {
                effectFragment.setFilterSelectId(workModel.getModel().mFilter);
            }
            if (!TextUtils.isEmpty(workModel.getModel().mEffectId)) {
                effectFragment.setEffectSelectId(workModel.getModel().mEffectId);
            }
            if (!TextUtils.isEmpty(workModel.getModel().mMattMethod)){
                mattFragment.setMattMethod(workModel.getModel().mMattMethod);
            }
            // Unlike the text fields above, this only needs to be non-null; an empty string still
            // gets passed.
            if (workModel.getModel().mMattingId != null) {
                mattFragment.setMattSoureId(workModel.getModel().mMattingId);
            }
        }
        if (!TextUtils.isEmpty(filter)) {
            effectFragment.setFilterSelectId(filter);
        }
    }

    /**
     * The host must implement FragmentInteractionListener; otherwise attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FragmentInteractionListener)) {
            throw new RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener");
        }
        listener = (FragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void setRemixSelect(RemixModel model) {
        this.model = model;
    }

    public void setWorkModel(WorkItemModel workModel) {
        this.workModel = workModel;
    }

    public void setFilter(String filterId) {
        this.filter = filterId;
    }

    /**
     * Forwards to the sticker child, so it works only after onViewCreated has looked that child
     * up.
     */
    public void addSticker() {
        stickerFragment.addSticker();
    }

    /**
     * Each branch acts only when the clicked tab differs from currentTab. The RxBus value is false
     * when leaving the effect tab, and true or false on entering it depending on
     * effectFragment.isShowFilter(). The analytics event also depends on whether the host is a
     * PhotoStudioActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sticker_tv:
                if (currentTab != stickerIndex) {
                    Analytics.recordSimpleEvent("z0700");
                    if (currentTab == effectIndex) {
                        RxBus.getDefault().post(false);
                    }
                    if (getActivity() instanceof PhotoStudioActivity) {
                        Analytics.recordSimpleEvent("z0509");
                    } else {
                        Analytics.recordSimpleEvent("z1709");
                    }
                    currentTab = stickerIndex;
                    selectTab(stickerTab);
                    showCurrentFragment();
                    listener.onFragmentInteraction(INTERACTION_CODE_HIDE_SB);
                    listener.onFragmentInteraction(INTERACTION_CODE_HIDE_ENTRANC);
                    // The frame toast is requested only while the sticker child reports that its
                    // frame view is showing.
                    if (stickerFragment.isShowFrame()) {
                        listener.onFragmentInteraction(INTERACTION_CODE_SHOW_FRAME_TOAST);
                    }
                    listener.onFragmentInteraction(INTERACTION_CODE_HIDE_MATT_TOAST);
                    switchFragment(0);
                }
                break;
            case R.id.effect_tv:
                if (currentTab != effectIndex) {
                    Analytics.recordSimpleEvent("z0800");
                    if (effectFragment.isShowFilter()) {
                        RxBus.getDefault().post(false);
                    } else {
                        RxBus.getDefault().post(true);
                    }
                    if (getActivity() instanceof PhotoStudioActivity) {
                        Analytics.recordSimpleEvent("z0510");
                    } else {
                        Analytics.recordSimpleEvent("z1710");
                    }
                    currentTab = effectIndex;
                    selectTab(effectTab);
                    showCurrentFragment();
                    // The seek bar is requested only when the effect child allows it, which
                    // matches the rule in canShowSb.
                    if (effectFragment.canShowSeebar()) {
                        listener.onFragmentInteraction(INTERACTION_CODE_SHOW_SB);
                    }
                    listener.onFragmentInteraction(INTERACTION_CODE_HIDE_ENTRANC);
                    listener.onFragmentInteraction(INTERACTION_CODE_HIDE_FRAME_TOAST);
                    listener.onFragmentInteraction(INTERACTION_CODE_HIDE_MATT_TOAST);
                    switchFragment(1);
                }
                break;
            case R.id.matt_tv:
                if (currentTab != mattIndex) {
                    Analytics.recordSimpleEvent("z0900");
                    if (currentTab == effectIndex) {
                        RxBus.getDefault().post(false);
                    }
                    Analytics.recordSimpleEvent("z0511");
                    // While showMattFirst is true, only code 0x100 is sent and currentTab stays
                    // the same. switchFragment(2) runs in both branches.
                    if (showMattFirst) {
                        listener.onFragmentInteraction(0x100);
                    } else {
                        currentTab = mattIndex;
                        showCurrentFragment();
                        selectTab(mattTab);
                        listener.onFragmentInteraction(INTERACTION_CODE_HIDE_SB);
                        listener.onFragmentInteraction(INTERACTION_CODE_SHOW_ENTRANC);
                        listener.onFragmentInteraction(INTERACTION_CODE_HIDE_FRAME_TOAST);
                    }
                    switchFragment(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops GIF playback in all children, then starts it only in the child for the given index.
     * Only the matt child's stop call is guarded against null.
     */
    private void switchFragment(int index) {
        effectFragment.stopGif();
        stickerFragment.stopGif();
        if (mattFragment != null) {
            mattFragment.stopGif();
        }
        switch (index) {
            case stickerIndex:
                stickerFragment.startGif();
                break;
            case effectIndex:
                effectFragment.startGif();
                break;
            case mattIndex:
                mattFragment.startGif();
            default:
                break;
        }
    }

    /**
     * Uses commitAllowingStateLoss, so this can run after the state is saved without an
     * IllegalStateException; the change may then be missing after a restore. It sends the same
     * host codes as the matt branch in onClick.
     */
    public void chooseMatt() {
        if (currentTab != mattIndex) {
            currentTab = mattIndex;
            showMattFirst = false;
            selectTab(mattTab);
            getChildFragmentManager().beginTransaction()
                    .hide(fragments[0])
                    .hide(fragments[1])
                    .hide(fragments[2])
                    .show(fragments[currentTab])
                    .commitAllowingStateLoss();
            listener.onFragmentInteraction(INTERACTION_CODE_HIDE_SB);
            listener.onFragmentInteraction(INTERACTION_CODE_SHOW_ENTRANC);
            listener.onFragmentInteraction(INTERACTION_CODE_HIDE_FRAME_TOAST);
        }
    }

    /**
     * Hides all three children and shows the current one in a single transaction. A plain commit
     * throws if this runs after onSaveInstanceState.
     */
    private void showCurrentFragment() {
        getChildFragmentManager().beginTransaction()
                .hide(fragments[0])
                .hide(fragments[1])
                .hide(fragments[2])
                .show(fragments[currentTab])
                .commit();
    }

    /**
     * Clears the selected state and bold style on every tab, then marks only the given tab. This
     * keeps exactly one tab highlighted.
     */
    private void selectTab(TextView tv) {
        stickerTab.setSelected(false);
        effectTab.setSelected(false);
        mattTab.setSelected(false);
        tv.setSelected(true);
        stickerTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        effectTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mattTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public boolean isShowFilter() {
        return effectFragment.isShowFilter();
    }

    public boolean isInMatt() {
        return currentTab == mattIndex;
    }

    /**
     * True only while the effect tab is current and the effect child allows the seek bar.
     */
    public boolean canShowSb() {
        return (effectIndex == currentTab && effectFragment.canShowSeebar());
    }

    /**
     * 判断当前是否显示的是特效
     *
     * @return 如果显示特效，返回true，否则false
     */
    public boolean isShowEffect() {
        // This reads the tab's selected state instead of currentTab. The two stay in step, because
        // every path that changes currentTab also calls selectTab.
        return effectTab.isSelected() && !effectFragment.isShowFilter();
    }
}
