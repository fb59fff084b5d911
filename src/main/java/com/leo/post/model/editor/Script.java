/*
 * Describes one timed animation step of a single kind: translate, scale, rotate or fade. It writes
 * that step's value for a given time into a FrameScriptPlayer.TransformState, touching only the
 * fields of its own kind.
 */
package com.leo.post.model.editor;

import com.leo.post.studio.FrameScriptPlayer;

public class Script {
	/**
	 * 平移
	 */
	public static final int TRANSLATE = 0;
	/**
	 * 缩放
	 */
	public static final int SCALE = 1;
	/**
	 * 旋转
	 */
	public static final int ROTATION = 2;
	/**
	 * 渐变
	 */
	public static final int FADE = 3;
	// 指明类型：平移｜缩放｜旋转｜渐变
	public int type = TRANSLATE;
	// 动画开始时间（相对于动画起始时间偏移量）
	public long begin = 0;
	// 动画结束时间（相对于动画起始时间偏移量）
	public long end = 0;
	// X轴平移量（如果type是平移）
	public float translateX = 0;
	// Y轴平移量（如果type是平移）
	public float translateY = 0;
	// X轴缩放量（如果type是缩放）
	public float scaleX = 0;
	// Y轴缩放量（如果type是缩放）
	public float scaleY = 0;
	// 旋转角度（如果type是旋转）
	public float rotation = 0;
	// 渐变数值
	public float alph = 1f;
	

	/**
	 * 对时间轴进行变换。 视动画类型，坐标，缩放，旋转或渐变变换。
	 * 
	 * @param time
	 *            时间点
	 * @param state
	 *            坐标变化输出
	 */
	public void transform(long time, FrameScriptPlayer.TransformState state) {
		// Only times in [begin, end) change the state. Outside that range, and when end is not
		// after begin, the state is left untouched, which also keeps span from being zero.
		if (time >= begin && time < end) {
			// 动画总时长
			long span = end - begin;
			// 当前时刻在动画时长中所占比例
			float pct = (time - begin) * 1.0f / span;
			switch (type) {
			case TRANSLATE:
				state.translateX = pct * translateX;
				state.translateY = pct * translateY;
				break;
			case SCALE:
				state.scaleX = pct * scaleX;
				state.scaleY = pct * scaleY;
				break;
			case ROTATION:
				state.rotation = pct * rotation;
				break;
			case FADE:
				state.alpha = pct*alph;
				break;
			default:
				break;
			}
		}
	}
}
