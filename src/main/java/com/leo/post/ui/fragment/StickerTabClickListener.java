/*
 * Switches the sticker panel between its sticker tab and its frame tab. Each branch runs only when
 * its tab is not already selected. It then sets the selected and bold state of both titles,
 * animates the underline, swaps which RecyclerView is visible, resumes one GIF cache while pausing
 * the other, and notifies the host listener.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.post.R;
import com.leo.post.model.FrameModel;
import com.leo.post.app.Analytics;

final class StickerTabClickListener implements View.OnClickListener {
    final StickerFragment fragment;

    StickerTabClickListener(StickerFragment stickerFragment) {
        this.fragment = stickerFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.sticker_title_tv:
                // Tapping the current tab again does nothing, so analytics and the host fire once
                // per switch.
                if (!this.fragment.stickerTitleTv.isSelected()) {
                    Analytics.recordSimpleEvent("z0711");
                    this.fragment.stickerTitleTv.setSelected(true);
                    this.fragment.stickerTitleTv.getPaint().setFakeBoldText(true);
                    this.fragment.frameTitleTv.setSelected(false);
                    this.fragment.frameTitleTv.getPaint().setFakeBoldText(false);
                    StickerFragment.animateLine(this.fragment, true);
                    this.fragment.stickerRecycler.setVisibility(0);
                    this.fragment.frameRecycler.setVisibility(8);
                    // GIFs play only in the visible list. The hidden list's GIFs are paused so
                    // they do not animate off screen. Sticker rows load into frameGifCache and
                    // frame rows into stickerGifCache (see the adapters and startGif).
                    StickerFragment.resumeGifs(this.fragment.frameGifCache);
                    StickerFragment.pauseGifs(this.fragment.stickerGifCache);
                    // Interaction 20 is also what FrameItemClickListener sends when the no-frame
                    // row is chosen.
                    this.fragment.listener.onFragmentInteraction(20);
                    return;
                }
                return;
            case R.id.photo_frame_tv:
                if (!this.fragment.frameTitleTv.isSelected()) {
                    Analytics.recordSimpleEvent("z0712");
                    this.fragment.stickerTitleTv.setSelected(false);
                    this.fragment.stickerTitleTv.getPaint().setFakeBoldText(false);
                    this.fragment.frameTitleTv.setSelected(true);
                    this.fragment.frameTitleTv.getPaint().setFakeBoldText(true);
                    StickerFragment.animateLine(this.fragment, false);
                    this.fragment.stickerRecycler.setVisibility(8);
                    this.fragment.frameRecycler.setVisibility(0);
                    StickerFragment.resumeGifs(this.fragment.stickerGifCache);
                    StickerFragment.pauseGifs(this.fragment.frameGifCache);
                    // Interaction 18 is sent only when a real frame is selected and its file
                    // exists. With selectedFrameIndex 0, or a selected frame whose file is
                    // missing, the host is not notified on this switch.
                    if (this.fragment.selectedFrameIndex != 0 && ((FrameModel) this.fragment.frames.get(this.fragment.selectedFrameIndex)).isFileExists()) {
                        this.fragment.listener.onFragmentInteraction(18);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
