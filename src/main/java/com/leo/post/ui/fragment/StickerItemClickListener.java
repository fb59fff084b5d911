/*
 * Records the tapped row's position in StickerFragment.selectedStickerIndex and then sends
 * interaction 22 to the host listener. Rows with no adapter position (-1) are ignored.
 */
package com.leo.post.ui.fragment;

import android.view.View;

final class StickerItemClickListener implements View.OnClickListener {
    final StickerFragment.StickerViewHolder holder;
    final StickerFragment fragment;

    StickerItemClickListener(StickerFragment.StickerViewHolder stickerViewHolder, StickerFragment stickerFragment) {
        this.holder = stickerViewHolder;
        this.fragment = stickerFragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.holder.getAdapterPosition() == -1) {
            return;
        }
        // The index is written before the host is notified, so the host can read the new value.
        this.fragment.selectedStickerIndex = this.holder.getAdapterPosition();
        this.fragment.listener.onFragmentInteraction(22);
    }
}
