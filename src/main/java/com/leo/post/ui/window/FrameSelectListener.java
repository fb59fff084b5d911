/*
 * Handles a tap on a grid tile and ignores taps within 500 ms of the last accepted one. Tile 0
 * clears the frame and refreshes the row that was selected. Any other tile goes to the
 * FrameChangeListener if its file exists or it is already selected; otherwise its download starts,
 * with FrameWindow as the progress listener.
 */
package com.leo.post.ui.window;

import com.leo.post.ui.widget.SelectView;

final class FrameSelectListener implements SelectView.SelectListener {
    final int position;
    final FrameAdapter adapter;

    FrameSelectListener(FrameAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onPress() {
        if (!ClickGuard.isFastClick()) {
            // Recorded even for a tile that starts downloading, so FrameWindow.onDownload can
            // select it when the download succeeds.
            adapter.frameWindow.mLastClick = position;
            if (position == 0) {
                int lastPos = adapter.frameWindow.mSelectFramePos;
                adapter.frameWindow.mSelectFramePos = 0;
                adapter.frameWindow.mListener.onFrameCleared();
                adapter.frameWindow.mFrameAdapter.notifyItemChanged(lastPos);
            } else {
                if (adapter.frameWindow.mSelectFramePos == position) {
                    adapter.frameWindow.mListener.onFrameSelected(adapter.frameWindow.mFrames.get(position));
                } else {
                    if (adapter.frameWindow.mFrames.get(position).isFileExists()) {
                        adapter.frameWindow.mListener.onFrameSelected(adapter.frameWindow.mFrames.get(position));
                    } else {
                        adapter.frameWindow.mFrames.get(position).startDown(adapter.frameWindow);
                    }
                }
            }
        }
    }

    @Override
    public final void onRelease() {
    }
}
