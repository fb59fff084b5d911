/*
 * Plain holder pairing a PictureFrame with its record and the layout params that place it. All
 * fields are public and start null.
 */
package com.leo.post.studio;

import android.widget.RelativeLayout;

import com.leo.post.model.editor.PictureFrame;
import com.leo.post.model.editor.PictureFrameRecord;

// 动态帧数据包装类
public class PictureFrameHolder {

	public PictureFrame frame = null;
	public PictureFrameRecord frameRecord = null;
	public RelativeLayout.LayoutParams layoutParams = null;

}
