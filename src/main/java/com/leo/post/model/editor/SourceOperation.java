/*
 * Serializable record of a source material's scale, top-left position, rotation and filter name.
 */
package com.leo.post.model.editor;

import java.io.Serializable;

public class SourceOperation implements Serializable{
    //缩放因子
	public float[] size;
	//左上角坐标
	public float[] position;
	//素材旋转角度
	public int    rotation;
	//素材对应的滤镜
	public String filter;
}
