/*
 * Handles a tap on an effect row: moves the selection, stores that row's effect name and applies
 * it to the edit view, then logs one analytics event for row 0 and another for every other row.
 */
package com.leo.post.ui.widget;

import android.view.View;

import com.leo.post.app.Analytics;

final class TextEffectClickListener implements View.OnClickListener {
    final TextEffectAdapter adapter;
    final int position;

    TextEffectClickListener(TextEffectAdapter textEffectAdapter, int i) {
        adapter = textEffectAdapter;
        position = i;
    }

    @Override
    public final void onClick(View view) {
        adapter.layout.changeSelect(position);
        adapter.layout.mTextEffectsName = adapter.layout.mTextNames[position];
        adapter.layout.mEditTv.setTextEffects(adapter.layout.mTextNames[position]);
        if (position == 0) {
            Analytics.recordSimpleEvent("z1206");
        } else {
            Analytics.recordSimpleEvent("z1207");
        }
    }
}
