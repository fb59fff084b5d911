/*
 * Lists one row per effect name in mTextNames. The row at mChooseTextEffect is shown selected with
 * its plain name. Other rows preview their effect on a small edit view, except row 0, which always
 * shows its plain name. Each bind attaches a click listener that carries the row's position.
 */
package com.leo.post.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;

final class TextEffectAdapter extends RecyclerView.Adapter {
    final EditTextLayout layout;

    TextEffectAdapter(EditTextLayout editTextLayout) {
        layout = editTextLayout;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditTextLayout.EffectHolder effectHolder = (EditTextLayout.EffectHolder) holder;
        effectHolder.effectName.setText(layout.mTextNames[position]);
        effectHolder.effectEditText.setText(layout.mTextNames[position]);
        if (position == layout.mChooseTextEffect) {
            effectHolder.effectItem.setSelected(true);
            effectHolder.effectEditText.setVisibility(View.INVISIBLE);
            effectHolder.effectName.setVisibility(View.VISIBLE);
        } else {
            effectHolder.effectItem.setSelected(false);
            if(position != 0) {
                effectHolder.effectEditText.setVisibility(View.VISIBLE);
                effectHolder.effectName.setVisibility(View.INVISIBLE);
                // Every preview uses mode 4144 and the shared mEffectStyle, so rows differ only by
                // effect name.
                effectHolder.effectEditText.setTextEffects(layout.mTextNames[position]);
                effectHolder.effectEditText.setMode(4144);
                effectHolder.effectEditText.reset(layout.mEffectStyle);
            } else {
                effectHolder.effectEditText.setVisibility(View.INVISIBLE);
                effectHolder.effectName.setVisibility(View.VISIBLE);
            }
        }
        // A new listener on each bind keeps the position correct when a recycled holder is
        // re-bound.
        effectHolder.itemView.setOnClickListener(new TextEffectClickListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent; viewType is not read, so every row uses this one
        // layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_text_effect, null);
        return layout.new EffectHolder(itemView);
    }

    @Override
    public final int getItemCount() {
        return layout.mTextNames.length;
    }
}
