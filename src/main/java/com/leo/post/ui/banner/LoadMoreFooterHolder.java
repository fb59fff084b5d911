/*
 * Footer row at the end of a paged list. It shows either an animated loading indicator or a
 * no-more-content message, chosen from the state of the bound footer bean.
 */
package com.leo.post.ui.banner;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.network.model.BaseItem;
import com.leo.post.R;
import com.leo.post.model.LoadMoreFooterItemBean;

public final class LoadMoreFooterHolder extends ItemViewHolder {
    ImageView loadingIcon;
    TextView titleView;

    @Override public final void bindItem(final int position, final BaseItem item) {
        // Assumes the bound item is a LoadMoreFooterItemBean; any other type throws
        // ClassCastException.
        final LoadMoreFooterItemBean footer = (LoadMoreFooterItemBean) item;
        // state 1: more content is loading
        if (footer.state == 1) {
            loadingIcon.setVisibility(View.VISIBLE);
            final Drawable drawable = loadingIcon.getDrawable();
            // Only an AnimationDrawable can be started; any other drawable stays static.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            titleView.setVisibility(View.GONE);
        } else {
            loadingIcon.setVisibility(View.GONE);
            titleView.setText(R.string.no_more_content);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public LoadMoreFooterHolder(final Fragment fragment, final View itemView) {
        super(fragment, itemView);
        loadingIcon = (ImageView) itemView.findViewById(R.id.progress);
        titleView = (TextView) itemView.findViewById(R.id.title);
    }
}
