/*
 * Handles presses on one sticker grid cell, bound to its adapter position and model, which is null
 * for position 0.
 */
package com.leo.post.ui.window.sticker;

import com.leo.post.model.StickerModel;
import com.leo.post.ui.widget.SelectView;
import com.leo.post.ui.window.ClickGuard;

final class StickerClickListener implements SelectView.SelectListener {
    final StickerWindow.StickerAdapter adapter;
    final int position;
    final StickerModel model;

    StickerClickListener(StickerWindow.StickerAdapter adapter, int position, StickerModel model) {
        this.adapter = adapter;
        this.position = position;
        this.model = model;
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onPress() {
        // Rapid repeat presses are dropped before any state changes.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Position 0 is the plain selection cell, and resetting the count to 0 lifts the
        // five-sticker limit.
        if (position == 0) {
            //普通选择模式
            adapter.window.mCurrentStickers = 0;
            adapter.window.mActivity.refreshStickers();
        } else {
            adapter.window.addSticker(model);
        }
    }
}
