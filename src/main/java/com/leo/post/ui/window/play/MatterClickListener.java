/*
 * Click handler tied to one content row. Fast repeat clicks are dropped. If the content's file is
 * missing and it is not the bundled "ocean" item, the row is recorded as the last tapped one and
 * its download starts, with the window receiving progress. Otherwise the content goes straight to
 * the host's onMatterChosen.
 */
package com.leo.post.ui.window.play;

import android.view.View;

import com.leo.post.ui.window.ClickGuard;

final class MatterClickListener implements View.OnClickListener {

    final MattWindow.MatterAdapter adapter;

    final int position;

    MatterClickListener(MattWindow.MatterAdapter adapter,int position)
    {
        this.adapter =adapter;
        this.position =position;
    }

    @Override
    public final void onClick(View view) {
        if (!ClickGuard.isFastClick()) {
            if (!adapter.outer.mMatterList.get(position).isFileExists() && !adapter.outer.mMatterList.get(position).getId().equals("ocean")) {
                // This is set before the download starts, so that onDownload can tell on SUCCESS
                // whether this row should be chosen.
                adapter.outer.mLastClick = position;
                adapter.outer.mMatterList.get(position).startDown(adapter.outer);
            } else {
                adapter.outer.mListener.onMatterChosen(adapter.outer.mMatterList.get(position));
            }
        }

    }

}
