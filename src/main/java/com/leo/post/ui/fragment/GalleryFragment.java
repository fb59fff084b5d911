/*
 * Shows device images in a three-column grid and turns a picked image into a clipped image for the
 * caller. GalleryLoadTask fills the photos list in the background, and a content observer on the
 * external images URI is registered in onViewCreated and unregistered in onDetach. startClipImage
 * launches ClipImageActivity with a request code. onActivityResult then either forwards the
 * clipped URI to EditPhotoActivity (remix mode) or returns it as the host activity's result.
 * isFromRemix and setFullScreen must be called before the clip result arrives, since both read the
 * fields they set.
 */
package com.leo.post.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.leo.post.R;
import com.leo.post.model.PhotoModel;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.activity.ClipImageActivity;
import com.leo.post.ui.activity.EditPhotoActivity;
import com.leo.post.ui.activity.GalleryActivity;
import com.leo.post.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment{

	private static final String TAG = GalleryFragment.class.getSimpleName();
	private FragmentInteractionListener listener;
	RecyclerView recyclerView;
	/**
	 * Set only by isFromRemix and never reset, so once remix mode is on it stays on for this
	 * instance.
	 */
	private boolean fromRemix = false;
	private boolean needMatt = false;
	private String remixModel = "";
	private boolean current = false;
	private boolean hidden = false;
	/**
	 * Holds only the latest task from loadPhotos; onDetach cancels this one.
	 */
	private AsyncTask loadTask;
	/**
	 * In full screen the clip uses shape type 3 with the full screen height, and EditPhotoActivity
	 * receives it as extra_screen.
	 */
	boolean fullScreen = false;
	private Handler handler = new Handler();
	int dividerWidth = 0;
	/**
	 * One third of the screen width, e.g. 1080 px gives 360 px per column.
	 */
	int columnWidth;
	/**
	 * Built at construction with the fragment's own Handler, so observer callbacks are delivered
	 * through that handler.
	 */
	private ContentObserver mediaObserver = new GalleryContentObserver(this, handler);

	/**
	 * Package-visible so helpers constructed with this fragment, such as the load task and
	 * adapter, can reach the list.
	 */
	List<PhotoModel> photos = new ArrayList<>();

	// Opens the clip screen; when hosted inside another fragment, that parent receives the result.
	static void startClipImage(GalleryFragment fragment, String path) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), ClipImageActivity.class);
		// Shape type 2 is the default; the full-screen branch puts the same key again with 3,
		// which replaces it.
		intent.putExtra("extra_shape_type", 2);
		intent.putExtra("extra_clipborder_width", DisplayUtil.dpToPx(fragment.getActivity(), 1.0f));
		intent.putExtra("path", path);
		if (fragment.fullScreen) {
			intent.putExtra("extra_shape_type", 3);
			intent.putExtra("extra_clip_height", DisplayUtil.getScreenHeight());
		}
		// Inside GalleryActivity this fragment gets the result itself. Otherwise a parent fragment
		// is required, e.g. HomeBaseFragment, whose onActivityResult handles GET_CLIP_IMAGE.
		if (fragment.getActivity() instanceof GalleryActivity) {
			fragment.startActivityForResult(intent, HomeBaseFragment.GET_CLIP_IMAGE);
		} else {
			fragment.getParentFragment().startActivityForResult(intent, HomeBaseFragment.GET_CLIP_IMAGE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.close_gallery).setOnClickListener(new GalleryBackClickListener(this));
		recyclerView = (RecyclerView) view.findViewById(R.id.gallery_recyclerview);
		GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
		// Derived from the screen, not the RecyclerView width, and matches the three spans set
		// just above.
		columnWidth = DisplayUtil.getScreenWidth() / 3;
		view.findViewById(R.id.top).setOnClickListener(new GalleryScrollToTopListener(this));
		// Half a dp in pixels, ready before the item decoration below is added.
		dividerWidth = DisplayUtil.dpToPx(getActivity(), 0.5f);
		recyclerView.addItemDecoration(new GalleryItemDecoration(this));
		loadPhotos();
		// Unregistering first keeps a recreated view from registering the same observer a second
		// time.
		getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
		getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to a host without FragmentInteractionListener fails immediately with a
		// RuntimeException.
		if (context instanceof FragmentInteractionListener) {
			listener = (FragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		// Paired with the registration in onViewCreated, so media changes stop reaching a detached
		// fragment.
		getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
	}

	final void loadPhotos() {
		// Each call starts a fresh task and overwrites the reference; a previous task is not
		// cancelled here.
		loadTask = new GalleryLoadTask(this);
		loadTask.execute(true);
	}

	public void setCurrent(boolean isCurrent) {
		current = isCurrent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled clips and other request codes are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == HomeBaseFragment.GET_CLIP_IMAGE) {
			if (fromRemix) {
				// Remix mode hands the clipped URI and the remix settings to the editor, with
				// "from" set to 2.
				Intent intent = new Intent(getActivity(), EditPhotoActivity.class);
				intent.setData(data.getData());
				intent.putExtra("remix_model", remixModel);
				intent.putExtra("extra_screen", fullScreen);
				intent.putExtra("from", 2);
				intent.putExtra("need_matt", needMatt);
				startActivity(intent);
			} else {
				// Outside remix mode the host activity ends and returns the clipped URI as its own
				// result.
				Intent result = new Intent();
				Uri uri = data.getData();
				result.setData(uri);
				getActivity().setResult(Activity.RESULT_OK, result);
				getActivity().finish();
			}
		}
	}

	public void isFromRemix(String model, boolean needMatt) {
		// A null or empty model leaves the current mode and settings unchanged.
		if (!TextUtils.isEmpty(model)) {
			fromRemix = true;
			this.needMatt = needMatt;
			remixModel = model;
		}
	}

	public void setFullScreen(boolean full) {
		fullScreen = full;
	}
	public void scrollToTop() {
		// Does nothing until onViewCreated has assigned the RecyclerView.
		if (recyclerView != null){
			recyclerView.scrollToPosition(0);
		}
	}

	/**
	 * Created with the fragment and attached to the RecyclerView in onViewCreated.
	 */
	RecyclerView.Adapter<PhotoHolder> adapter = new GalleryAdapter(this);

	final class PhotoHolder extends RecyclerView.ViewHolder {

		ImageView photoView;
		public PhotoHolder(View itemView) {
			super(itemView);
			photoView = (ImageView) itemView.findViewById(R.id.photo_iv);
			// The click listener gets both the holder and the outer fragment, so it can map the
			// tapped row back to the fragment's data.
			itemView.setOnClickListener(new GalleryItemClickListener(this, GalleryFragment.this));
		}
	}
}
