/*
 * Handles a tap on one effect row. It scrolls the effect list to the row, passes the position to
 * setSelectedColor, stores the effect name as textEffects and applies it to the edit text. It then
 * records one analytics event for position 0 and another for any other position.
 */
package com.leo.post.ui.activity;

import android.view.View;

import com.leo.post.app.Analytics;

final class TextEffectClickListener implements View.OnClickListener {
    final TextEffectAdapter adapter;
    final int position;

    TextEffectClickListener(TextEffectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.activity.styleRecycler.smoothScrollToPosition(position);
        adapter.activity.setSelectedColor(position);
        adapter.activity.textEffects = adapter.activity.textNames[position];
        adapter.activity.editText.setTextEffects(adapter.activity.textNames[position]);
        if (position == 0) {
            Analytics.recordSimpleEvent("z1206");
        } else {
            Analytics.recordSimpleEvent("z1207");
        }
    }
}
