/*
 * Background task that puts a new MediaPlayer into the fragment's shared mediaPlayer field and
 * plays the file at path onto the fragment's surface. It then attaches a completion listener that
 * loops the file loopCount times and matches its banner by id.
 */
package com.leo.post.ui.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.leo.post.model.BannerModel;

final class BannerAudioTask extends AsyncTask<Object, Void, Object> {

	final Home2Fragment fragment; 
	final String path;
	final int loopCount;
	final String id;
	
	BannerAudioTask(Home2Fragment fragment, String path, int loopCount, String id) {
		this.fragment = fragment;
		this.path = path;
		this.loopCount = loopCount;
		this.id = id;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		
		// The field is replaced before any setup, so the completion listener and the replay
		// runnable act on this instance.
		fragment.mediaPlayer = new MediaPlayer();
		try {
			fragment.mediaPlayer.setDataSource(path);
			fragment.mediaPlayer.setSurface(fragment.surface);
			fragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare() blocks until the source is ready, which is why this runs off the UI
			// thread.
			fragment.mediaPlayer.prepare();
			fragment.mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// As in showNextBanner, the rotation moves on after this banner's duration.
			for (BannerModel model : fragment.downloadedBanners) {
				// The first banner with a matching id is used, and nothing is scheduled when
				// loopHandler is null.
				if (model.getMId().equals(id) && fragment.loopHandler != null) {
					fragment.loopHandler.sendEmptyMessageDelayed(0, model.getMDuration());
					break;
				}
			}
		}
		// This line comes after the catch, so the listener is attached even when setup threw.
		fragment.mediaPlayer.setOnCompletionListener(new BannerAudioCompletionListener(this));
		return null;
	}
}
