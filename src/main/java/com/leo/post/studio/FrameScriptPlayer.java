/*
 * Plays a frame-sequence renderer while computing a translate and scale transform from timed
 * scripts. The constructor turns FrameScriptModel entries into Script objects and hands them to
 * KeyframeTrack, which sorts each kind by start time and fills start values and gaps. Each update
 * advances the renderer and measures time since the loop began. When a frame is scheduled, it
 * resets TransformState to identity and lets the track overwrite translation and scale. Callers
 * read the result through getState, and reset restarts both the clock and the renderer.
 */
package com.leo.post.studio;

import com.leo.network.model.FrameScriptModel;
import com.leo.post.model.editor.Script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FrameScriptPlayer {

	private FrameSourceRenderer renderer = null;
	/**
	 * One shared object, returned by getState and overwritten in place by each update that
	 * schedules a frame.
	 */
	private TransformState state = new TransformState();
	private KeyframeTrack track = new KeyframeTrack();
	/**
	 * Zero means the clock has not started; the next update sets it to the current time.
	 */
	private long startTime = 0;

	public FrameScriptPlayer(FrameSourceRenderer renderer,
			List<FrameScriptModel> scriptModels) {
		this.renderer = renderer;
		loadScripts(scriptModels);
		startTime = 0;
	}

	public final boolean update() {
		// True when the renderer scheduled a frame draw this call.
		boolean result = this.renderer.advance();
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		final long currentTime = System.currentTimeMillis();
		final long elapsedTime = currentTime - startTime;
		// After a full animation duration the clock restarts, so keyframe time loops with the
		// frames. elapsedTime was taken before the restart, so this call still evaluates the old
		// value: with a 2500 ms duration and 2510 ms elapsed, keyframes see 2510.
		if (elapsedTime >= renderer.getDuration()) {
			startTime = System.currentTimeMillis();
		}
		// Identity values come first, so a time that no keyframe covers leaves no translation or
		// scale.
		if (result) {
			state.translateX = 0;
			state.translateY = 0;
			state.scaleX = 1;
			state.scaleY = 1;
			state.rotation = 0;
			state.alpha = 1;
			track.evaluate(elapsedTime, state);
		}
		return result;
	}

	public final void setSize(int width, int height) {
		renderer.setViewSize(width, height);
	}

	public final TransformState getState() {
		return state;
	}

	public final long getDuration() {
		return renderer.getDuration();
	}

	public final void release() {
		renderer.release();
	}

	/**
	 * Zeroing startTime makes the next update restart the keyframe clock.
	 */
	public final void reset() {
		startTime = 0;
		renderer.reset();
	}

	public final class TransformState {
		public float translateX = 0;
		public float translateY = 0;
		public float scaleX = 1;
		public float scaleY = 1;
		public float rotation = 0;
		public float alpha = 1;
	}

	/**
	 * Null or empty lists leave the track's keyframes unchanged. Type 0 offsets become translate
	 * targets and type 1 offsets become scale targets. Other types are kept, with no target
	 * values. Integer.parseInt throws NumberFormatException for a non-numeric mType.
	 */
	private void loadScripts(List<FrameScriptModel> scriptModels) {
		if (scriptModels != null && scriptModels.size() > 0) {
			ArrayList<Script> scripts = new ArrayList<Script>();
			for (FrameScriptModel model : scriptModels) {
				Script script = new Script();
				script.type = Integer.parseInt(model.mType);
				script.begin = model.mBegin;
				script.end = model.mEnd;
				if (script.type == 0) {
					script.translateX = model.mOffsetX;
					script.translateY = model.mOffsetY;
				} else if (script.type == 1) {
					script.scaleX = model.mOffsetX;
					script.scaleY = model.mOffsetY;
				}
				scripts.add(script);
			}
			track.setScripts(scripts);
		}
	}

	/**
	 * Keeps translate and scale keyframes in separate lists. setScripts makes each list contiguous
	 * from its first start time, so each time after that start falls in exactly one keyframe of
	 * each list.
	 */
	public final class KeyframeTrack implements KeyframeEvaluator {
		private ArrayList<TranslateKeyframe> translateKeyframes = new ArrayList<TranslateKeyframe>();
		private ArrayList<ScaleKeyframe> scaleKeyframes = new ArrayList<ScaleKeyframe>();

		public final void setScripts(ArrayList<Script> scripts) {
			// An empty list is ignored, keeping the previous keyframes.
			if (!scripts.isEmpty()) {
				translateKeyframes.clear();
				for (Script script : scripts) {
					TranslateKeyframe translateKeyframe = null;
					ScaleKeyframe scaleKeyframe = null;
					switch (script.type) {
					case 0:
						// translate
						translateKeyframe = new TranslateKeyframe();
						translateKeyframe.startTime = script.begin;
						translateKeyframe.endTime = script.end;
						translateKeyframe.endX = script.translateX;
						translateKeyframe.endY = script.translateY;
						translateKeyframes.add(translateKeyframe);
						break;
					case 1:
						// scale
						scaleKeyframe = new ScaleKeyframe();
						scaleKeyframe.startTime = script.begin;
						scaleKeyframe.endTime = script.end;
						scaleKeyframe.endScaleX = script.scaleX;
						scaleKeyframe.endScaleY = script.scaleY;
						scaleKeyframes.add(scaleKeyframe);
						break;
					}
				}

				// order transform keyframes
				// order first trans first, sort translate
				if (!translateKeyframes.isEmpty()) {
					Collections.sort(translateKeyframes,
							new TranslateKeyframeComparator(this));
					for (int m = 0; m < this.translateKeyframes.size(); m++) {
						TranslateKeyframe before = translateKeyframes.get(m);
						if (m == 0) {
							before.startX = 0;
							before.startY = 0;
							before.rangeX = before.endX - before.startX;
							before.rangeY = before.endY - before.startY;
						}
						int n = m + 1;
						if (n < translateKeyframes.size()) {
							TranslateKeyframe after = translateKeyframes.get(n);
							// Touching keyframes chain directly: the next one's start and range
							// follow from this one's end.
							if (after.startTime == before.endTime) {
								after.startX = before.endX;
								after.startY = before.endY;
								after.rangeX = after.endX - after.startX;
								after.rangeY = after.endY - after.startY;
							} else if (after.startTime > before.endTime) {
								TranslateKeyframe keyframe = new TranslateKeyframe();
								keyframe.startX = before.endX;
								keyframe.startY = before.endY;
								// The gap holds the last position; the next keyframe then starts
								// from it.
								keyframe.endX = before.endX;
								keyframe.endY = before.endY;
								keyframe.rangeX = keyframe.endX - keyframe.startX;
								keyframe.rangeY = keyframe.endY - keyframe.startY;
								keyframe.startTime = before.endTime;
								keyframe.endTime = after.startTime;
								translateKeyframes.add(n, keyframe);
							} else {
								throw new RuntimeException(
										"made up translate error");
							}
						} else {
							// normal the lattest
							TranslateKeyframe keyframe = new TranslateKeyframe();
							keyframe.startX = before.endX;
							keyframe.startY = before.endY;
							keyframe.endX = before.endX;
							keyframe.endY = before.endY;
							keyframe.rangeX = 0;
							keyframe.rangeY = 0;
							keyframe.startTime = before.endTime;
							keyframe.endTime = Long.MAX_VALUE;
							translateKeyframes.add(keyframe);
							// The break is needed because the appended keyframe raises the list
							// size, so the loop would otherwise keep appending holds.
							break;
						}
					}
				}

				// order second, sort scale
				if (!scaleKeyframes.isEmpty()) {
					Collections.sort(scaleKeyframes, new ScaleKeyframeComparator(this));
					for (int m = 0; m < scaleKeyframes.size(); m++) {
						ScaleKeyframe before = scaleKeyframes.get(m);
						if (m == 0) {
							// normal the first
							before.startScaleX = 1.0f;
							before.startScaleY = 1.0f;
							before.scaleRangeX = before.endScaleX
									- before.startScaleX;
							before.scaleRangeY = before.endScaleY
									- before.startScaleX;
						}
						int n = m + 1;
						if (n < scaleKeyframes.size()) {
							ScaleKeyframe after = scaleKeyframes.get(n);
							if (after.startTime == before.endTime) {
								after.startScaleX = before.endScaleX;
								after.startScaleY = before.endScaleY;
								after.scaleRangeX = after.endScaleX
										- after.startScaleX;
								after.scaleRangeY = after.endScaleY
										- after.startScaleY;
							} else if (after.startTime > before.endTime) {
								ScaleKeyframe keyframe = new ScaleKeyframe();
								keyframe.startScaleX = before.endScaleX;
								keyframe.startScaleY = before.endScaleY;
								// The gap holds the last scale.
								keyframe.endScaleX = before.endScaleX;
								keyframe.endScaleY = before.endScaleY;
								keyframe.scaleRangeX = keyframe.endScaleX
										- keyframe.startScaleX;
								keyframe.scaleRangeY = keyframe.endScaleY
										- keyframe.startScaleY;
								keyframe.startTime = before.endTime;
								keyframe.endTime = after.startTime;
								scaleKeyframes.add(n, keyframe);
							} else {
								throw new RuntimeException(
										"made up translate error");
							}
						} else {
							// The final hold keeps the last scale from its end time onwards.
							ScaleKeyframe keyframe = new ScaleKeyframe();
							keyframe.startScaleX = before.endScaleX;
							keyframe.startScaleY = before.endScaleY;
							keyframe.endScaleX = before.endScaleX;
							keyframe.endScaleY = before.endScaleY;
							keyframe.scaleRangeX = 0;
							keyframe.scaleRangeY = 0;
							keyframe.startTime = before.endTime;
							keyframe.endTime = Long.MAX_VALUE;
							scaleKeyframes.add(keyframe);
							break;
						}
					}
				}
			}
		}

		@Override
		public boolean evaluate(long time, TransformState state) {
			boolean result = true;
			for (TranslateKeyframe keyframe : this.translateKeyframes) {
				if (keyframe.evaluate(time, state)) {
					result = true;
					break;
				}
			}
			for (ScaleKeyframe keyframe : this.scaleKeyframes) {
				if (keyframe.evaluate(time, state)) {
					result = true;
					break;
				}
			}
			return result;
		}
	}

	public interface KeyframeEvaluator {
		// evaluate startTime to end
		boolean evaluate(long time, TransformState state);
	}

	public final class TranslateKeyframe implements KeyframeEvaluator {
		public long startTime;
		public long endTime;
		public float startX;
		public float startY;
		public float endX;
		public float endY;
		public float rangeX;
		public float rangeY;

		@Override
		public final boolean evaluate(long time, TransformState state) {
			boolean result = false;
			if (time >= startTime && time < endTime) {
				float duration = endTime - startTime;
				float deltaTime = ((time - startTime) * 1.0f) / duration;
				float translateX = deltaTime * rangeX + startX;
				float translateY = deltaTime * rangeY + startY;
				result = true;
				// update to state
				state.translateX = translateX;
				state.translateY = translateY;
			}
			return result;
		}
	}

	public final class ScaleKeyframe implements KeyframeEvaluator {
		public long startTime;
		public long endTime;
		public float startScaleX;
		public float startScaleY;
		public float endScaleX;
		public float endScaleY;
		public float scaleRangeX;
		public float scaleRangeY;

		@Override
		public final boolean evaluate(long time, TransformState state) {
			boolean result = false;
			if (time >= startTime && time < endTime) {
				float duration = endTime - startTime;
				float deltaTime = ((time - startTime) * 1.0f) / duration;
				float scaleX = deltaTime * scaleRangeX + startScaleX;
				float scaleY = deltaTime * scaleRangeY + startScaleY;
				result = true;
				// update to state
				state.scaleX = scaleX;
				state.scaleY = scaleY;
			}
			return result;
		}
	}
}
