/*
 * Handles a tap on a filter tile in the effect fragment. A tap on the already selected name does
 * nothing. Otherwise it reports the tap, scrolls to and selects the position, then posts a FILTER
 * EditAttribute on the default RxBus.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.bus.RxBus;
import com.leo.post.app.Analytics;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.editor.EditAttribute;

final class EffectFilterClickListener
    implements android.view.View.OnClickListener
{

    EffectFilterClickListener(EffectFilterAdapter effectfilteradapter, FiltterModel filttermodel, int i)
    {
        adapter = effectfilteradapter;
        model = filttermodel;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        if (model.getMName().equals(adapter.fragment.selectedFilterName))
        {
            return;
        }
        // Position 0 sends interaction 258 and any other position sends 261 to the fragment's
        // listener, each with its own analytics event.
        if (position != 0)
        {
            Analytics.recordSimpleEvent("z0813");
            adapter.fragment.listener.onFragmentInteraction(261);
        } else
        {
            Analytics.recordSimpleEvent("z0812");
            adapter.fragment.listener.onFragmentInteraction(258);
        }
        adapter.fragment.filterRecycler.smoothScrollToPosition(position);
        adapter.fragment.changeSelect(position);
        EditAttribute attribute = new EditAttribute();
        attribute.setType(com.leo.post.model.editor.EditAttribute.AttributeType.FILTER);
        // Position 0 posts a null filter model instead of its own model, so subscribers receive no
        // filter for the first entry.
        if (position == 0)
        {
            attribute.setFiltterModel(null);
        } else
        {
            attribute.setFiltterModel(model);
        }
        RxBus.getDefault().post(attribute);
    }

    final EffectFilterAdapter adapter;
    final int position;
    final FiltterModel model;
}
