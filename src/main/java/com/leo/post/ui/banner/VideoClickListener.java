/*
 * Handles taps on a video tile. It acts only once the local video path is known: it shows the
 * selection overlay, marks the row selected and reports the position, path and size ratio to the
 * mood listener.
 */
package com.leo.post.ui.banner;

import android.text.TextUtils;
import android.view.View;

final class VideoClickListener implements View.OnClickListener {
    final VideoItemViewHolder mHolder;
    final View mView;

    VideoClickListener(VideoItemViewHolder holder, View v) {
        mHolder = holder;
        mView = v;
    }

    @Override
    public final void onClick(View v) {
        if (!TextUtils.isEmpty(mHolder.mVideoPath)) {
            mHolder.mSelectIcon.setVisibility(View.VISIBLE);
            mHolder.mSelectBgLayout.setVisibility(View.VISIBLE);
            mView.setSelected(true);

            // Multiplying by 1.0f forces float division. Example: sizes 720 and 1280 give 0.5625.
            float radio = 1.0f * mHolder.mItem.size.get(0) / mHolder.mItem.size.get(1);
            mHolder.mMoodListener.onMoodClick(mHolder.mPosition, mHolder.mVideoPath, radio);
        }
    }
}
