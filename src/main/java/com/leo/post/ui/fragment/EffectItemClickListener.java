package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.post.model.EffectModel;

/**
 * Passes a tap to selectEffect unless this position is already selected. position and holder
 * are those captured at bind time.
 */
final class EffectItemClickListener
    implements android.view.View.OnClickListener
{

    EffectItemClickListener(EffectAdapter effectadapter, int i, EffectFragment.EffectViewHolder effectviewholder, EffectModel effectmodel)
    {
        adapter = effectadapter;
        position = i;
        holder = effectviewholder;
        model = effectmodel;
    }

    @Override
    public final void onClick(View view)
    {
        if (position != adapter.fragment.selectedEffectIndex)
        {
            EffectFragment.selectEffect(adapter.fragment, position, holder, model);
        }
    }

    final EffectAdapter adapter;
    final EffectFragment.EffectViewHolder holder;
    final int position;
    final EffectModel model;
}
