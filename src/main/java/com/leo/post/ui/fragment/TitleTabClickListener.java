/*
 * Switches EffectFragment between its effect and filter tabs, and a tap on the tab already
 * selected does nothing. Otherwise it posts true for effects or false for filters on the default
 * RxBus and swaps the selected and bold state of the two titles. It also animates the edit line,
 * shows one recycler and hides the other, starts or stops the GIFs, and reports an interaction
 * code to the listener.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.bus.RxBus;
import com.leo.post.R;
import com.leo.post.app.Analytics;

final class TitleTabClickListener
    implements android.view.View.OnClickListener
{

    TitleTabClickListener(EffectFragment effectfragment)
    {
        fragment = effectfragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.effect_title_tv:
            if (fragment.effectTitleView.isSelected())
            {
                return;
            }
            Analytics.recordSimpleEvent("z0810");
            RxBus.getDefault().post(Boolean.valueOf(true));
            fragment.effectTitleView.setSelected(true);
            fragment.effectTitleView.getPaint().setFakeBoldText(true);
            fragment.filterTitleView.setSelected(false);
            fragment.filterTitleView.getPaint().setFakeBoldText(false);
            EffectFragment.animateEditLine(fragment, true);
            fragment.effectRecycler.setVisibility(0);
            fragment.filterRecycler.setVisibility(8);
            // GIFs play only while the effect list is showing; switching to the filter tab stops
            // them.
            fragment.startGif();
            // The effect tab reports 258 when selectedEffectIndex is 0 and 260 otherwise.
            if (fragment.selectedEffectIndex == 0)
            {
                fragment.listener.onFragmentInteraction(258);
                return;
            } else
            {
                fragment.listener.onFragmentInteraction(260);
                return;
            }
        case R.id.filter_title_tv:
            if (fragment.filterTitleView.isSelected())
            {
                return;
            }
            Analytics.recordSimpleEvent("z0811");
            RxBus.getDefault().post(Boolean.valueOf(false));
            fragment.effectTitleView.setSelected(false);
            fragment.effectTitleView.getPaint().setFakeBoldText(false);
            fragment.filterTitleView.setSelected(true);
            fragment.filterTitleView.getPaint().setFakeBoldText(true);
            EffectFragment.animateEditLine(fragment, false);
            fragment.effectRecycler.setVisibility(8);
            fragment.filterRecycler.setVisibility(0);
            fragment.stopGif();
            // The filter tab reports 258 when the default filter name is selected and 259
            // otherwise; the equals call needs selectedFilterName to be non-null.
            if (fragment.selectedFilterName.equals(fragment.defaultFilterName))
            {
                fragment.listener.onFragmentInteraction(258);
                return;
            } else
            {
                fragment.listener.onFragmentInteraction(259);
                return;
            }
        default:
            return;
        }
    }

    final EffectFragment fragment;
}
