/*
 * Queries photos from the app context on a background thread. Then, on the main thread, it
 * replaces the fragment's photos list with the result and refreshes the adapter.
 */
package com.leo.post.ui.fragment;

import android.os.AsyncTask;

import com.leo.post.app.PostApplication;
import com.leo.post.model.PhotoModel;
import com.leo.post.util.PhotoLoader;

import java.util.List;

final class GalleryLoadTask extends AsyncTask<Object, Integer, Object> {

	final GalleryFragment fragment;
	
	GalleryLoadTask(GalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return PhotoLoader.Instance.queryPhotos(PostApplication.getAppContext());
	}

	@Override
	protected final void onPostExecute(Object result) {

		@SuppressWarnings("unchecked")
		List<PhotoModel> list = (List<PhotoModel>)result;
		super.onPostExecute(list);
		// The list is cleared even when the query returns null, which leaves an empty grid.
		fragment.photos.clear();
		if (list != null)
			fragment.photos.addAll(list);

		// A full refresh is used because the whole list was replaced.
		fragment.adapter.notifyDataSetChanged();
	}
}
