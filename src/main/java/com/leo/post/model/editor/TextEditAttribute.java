package com.leo.post.model.editor;

/**
 * Bare field holder; values are stored as assigned with no range checks.
 */
public class TextEditAttribute {
	//字号
	public float   textSize;
	//是否阴影
	public boolean shadow;
	//透明度
	public float   alpha;
	//动画名，NULL为无动画
	public String  animation;
	//对齐方位
	public int     alignment;
	//字体名
	public String      typefaceName;
	//颜色
	public int             color;
}
