/*
 * Pauses the effect fragment's GIF previews while its list scrolls and resumes them once scrolling
 * stops.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;

final class GifScrollListener extends RecyclerView.OnScrollListener
{

    GifScrollListener(EffectFragment effectfragment)
    {
        fragment = effectfragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerview, int i)
    {
        super.onScrollStateChanged(recyclerview, i);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE; both dragging and settling stop the GIFs.
        if (i == 0)
        {
            fragment.startGif();
            return;
        } else
        {
            fragment.stopGif();
            return;
        }
    }

    final EffectFragment fragment;
}
