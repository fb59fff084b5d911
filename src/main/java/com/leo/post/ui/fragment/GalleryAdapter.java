/*
 * RecyclerView adapter over the gallery fragment's photos list. Each cell is sized to a square of
 * the fragment's columnWidth and loaded from its file path with Glide over a colored placeholder.
 * Cells are built from the item layout as PhotoHolder inner instances of the fragment.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.model.PhotoModel;

import java.io.File;

final class GalleryAdapter extends RecyclerView.Adapter {

	final GalleryFragment fragment;
	
	GalleryAdapter(GalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int getItemCount() {
		return fragment.photos.size();
	}
	
    @Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GalleryFragment.PhotoHolder photoHolder = (GalleryFragment.PhotoHolder) holder;
        // Placeholder colors cycle by position: with 4 entries, position 5 uses index 5 % 4 = 1.
        int colorItem = AppDirs.videoColors[position % AppDirs.videoColors.length];

        // Width and height are written into the existing layout params before the load, making the
        // cell square.
        photoHolder.photoView.getLayoutParams().width = fragment.columnWidth;
        photoHolder.photoView.getLayoutParams().height = fragment.columnWidth;

        PhotoModel model = (PhotoModel) fragment.photos.get(position);
        // A null entry skips the load, so a recycled view keeps whatever image it showed before.
        if (model != null) {
	    com.bumptech.glide.Glide.with(fragment.getActivity().getApplicationContext())
                    .load(new File(model.getPath()))
                    .dontAnimate()
                    .thumbnail(0.1f)
		    .placeholder(new ColorDrawable(fragment.getResources().getColor(colorItem)))
                    .into(photoHolder.photoView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, null);
        // The qualified creation is required because PhotoHolder is an inner class of the
        // fragment.
        return fragment.new PhotoHolder(view);
    }
}
