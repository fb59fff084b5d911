/*
 * Background task that replaces the fragment's shared mediaPlayer and plays the app's raw clip on
 * the fragment's surface. A completion listener keeps looping the clip until downloaded banners
 * exist.
 */
package com.leo.post.ui.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;

import com.leo.post.R;

final class BannerVideoTask extends AsyncTask<Object, Void, Object> {

	final Home2Fragment fragment; 
	
	BannerVideoTask(Home2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		
		fragment.mediaPlayer = new MediaPlayer();
		try {
			// With no banner on disk yet, the bundled clip plays.
			fragment.mediaPlayer.setDataSource(fragment.getActivity().getApplicationContext() , Uri.parse("android.resource://" + fragment.getActivity().getPackageName() + "/" + R.raw.home_banner));
			fragment.mediaPlayer.setSurface(fragment.surface);
			fragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			fragment.mediaPlayer.prepare();
			fragment.mediaPlayer.start();
			// The listener is attached only after start succeeds; if any earlier step throws, the
			// player gets no completion listener.
			fragment.mediaPlayer.setOnCompletionListener(new BannerVideoCompletionListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
