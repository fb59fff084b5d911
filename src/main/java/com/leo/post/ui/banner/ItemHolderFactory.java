/*
 * Maps a list view type to the matching holder and inflates its layout from the parent's context
 * without attaching it, since the parent only supplies layout params here. Type 5 gives the
 * banner, 3 a material item, 2 and 1 a work item, and 4 the load-more footer.
 */
package com.leo.post.ui.banner;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.leo.network.model.BaseItem;
import com.leo.post.R;

public final class ItemHolderFactory {
    public static ItemViewHolder<? extends BaseItem> createHolder(final Fragment fragment,
                    final ViewGroup parent,
                    final int viewType) {
        // Stays null for any view type outside 1 to 5, so a caller gets null rather than an
        // exception for an unknown type.
        ItemViewHolder<? extends BaseItem> holder = null;
        switch (viewType) {
            case 5: {
                holder = new BannerViewHolder(fragment,
                                LayoutInflater.from(parent.getContext())
                                                .inflate(R.layout.home_top_view, parent, false));
                break;
            }

            case 3: {
                holder = new MaterialItemHolder(fragment,
                                LayoutInflater.from(parent.getContext())
                                                .inflate(R.layout.item_material, parent, false));
                break;
            }

            // Types 2 and 1 inflate the same layout and differ only in subclass, which changes the
            // analytics events sent when a video loads or fails.
            case 2: {
                holder = new HomeItemHolder(fragment,
                                LayoutInflater.from(parent.getContext())
                                                .inflate(R.layout.item_work, parent, false));
                break;
            }

            case 1: {
                holder = new MeItemHolder(fragment,
                                LayoutInflater.from(parent.getContext())
                                                .inflate(R.layout.item_work, parent, false));
                break;
            }

            case 4: {
                holder = new LoadMoreFooterHolder(fragment,
                                LayoutInflater.from(parent.getContext())
                                                .inflate(R.layout.item_footer, parent, false));
                break;
            }

            default : {
                break;
            }
        }
        return holder;
    }
}
