/*
 * Reacts to EditAttribute events but acts only on TEMPLATE ones, syncing the effect fragment's
 * filter and effect selection with the template's model. A named filter or effect is selected by
 * id. Otherwise the selection falls back to defaultFilterName or effect index 0, and the matching
 * adapter is redrawn.
 */
package com.leo.post.ui.fragment;

import android.text.TextUtils;

import com.leo.post.model.editor.EditAttribute;

final class EditAttributeAction
    implements rx.functions.Action1
{

    EditAttributeAction(EffectFragment effectfragment)
    {
        fragment = effectfragment;
    }

    @Override
    public final void call(Object obj)
    {
        obj = (EditAttribute)obj;
        if (!((EditAttribute) (obj)).getType().equals(EditAttribute.AttributeType.TEMPLATE))
        {
            return;
        }
        // With no template model only the filter selection is reset; the effect selection keeps
        // its current value.
        if (((EditAttribute) (obj)).getTemplateModel() != null)
        {
            String s = ((EditAttribute) (obj)).getTemplateModel().getMModel().mFilter;
            if (!TextUtils.isEmpty(s))
            {
                fragment.setFilterSelectId(s);
            } else
            {
                fragment.selectedFilterName = fragment.defaultFilterName;
                fragment.filterAdapter.notifyDataSetChanged();
            }
            // obj is reused from here on to hold the template's effect string.
            obj = ((EditAttribute) (obj)).getTemplateModel().getMModel().mEffect;
            if (!TextUtils.isEmpty(((CharSequence) (obj))))
            {
                fragment.setEffectSelectId(((String) (obj)));
                return;
            } else
            {
                fragment.selectedEffectIndex = 0;
                fragment.effectAdapter.notifyDataSetChanged();
                return;
            }
        } else
        {
            fragment.selectedFilterName = fragment.defaultFilterName;
            fragment.filterAdapter.notifyDataSetChanged();
            return;
        }
    }

    final EffectFragment fragment;
}
