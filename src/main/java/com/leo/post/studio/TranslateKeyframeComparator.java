/*
 * Gives translate keyframes their sort order for KeyframeTrack, before gaps are filled. The stored
 * track is not used by compare.
 */
package com.leo.post.studio;

import com.leo.post.studio.FrameScriptPlayer.KeyframeTrack;
import com.leo.post.studio.FrameScriptPlayer.TranslateKeyframe;

import java.util.Comparator;

final class TranslateKeyframeComparator implements
		Comparator<TranslateKeyframe> {
	final KeyframeTrack track;

	TranslateKeyframeComparator(KeyframeTrack keyframeTrack) {
		track = keyframeTrack;
	}
	
	/**
	 * Explicit comparisons avoid narrowing a long difference of start times to int.
	 */
	@Override
	public int compare(TranslateKeyframe lhs,
			TranslateKeyframe rhs) {
		// Orders by ascending start time; equal start times return 0.
		return lhs.startTime > rhs.startTime ? 1
				: (lhs.startTime < rhs.startTime ? -1 : 0);
	}
}
