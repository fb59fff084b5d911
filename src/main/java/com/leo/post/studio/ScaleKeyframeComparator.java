/*
 * Gives scale keyframes their sort order for KeyframeTrack, before gaps are filled. The stored
 * track is not used by compare.
 */
package com.leo.post.studio;

import com.leo.post.studio.FrameScriptPlayer.KeyframeTrack;
import com.leo.post.studio.FrameScriptPlayer.ScaleKeyframe;

import java.util.Comparator;

final class ScaleKeyframeComparator implements Comparator<ScaleKeyframe> {
	final KeyframeTrack track;

	ScaleKeyframeComparator(KeyframeTrack keyframeTrack) {
		track = keyframeTrack;
	}

	/**
	 * Explicit comparisons avoid narrowing a long difference of start times to int.
	 */
	@Override
	public int compare(ScaleKeyframe keyframe1, ScaleKeyframe keyframe2) {
		// Orders by ascending start time; equal start times return 0.
		return keyframe1.startTime > keyframe2.startTime ? 1 : (keyframe1.startTime < keyframe2.startTime ? -1 : 0);
	}

}
