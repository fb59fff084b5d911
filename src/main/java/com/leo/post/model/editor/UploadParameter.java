package com.leo.post.model.editor;

import com.leo.network.model.NetStickerModel;
import com.leo.network.model.WorkTextItem;

import java.util.ArrayList;

/**
 * Percent fields are integers from 0 to 100, unlike the 0 to 1 floats PictureFrame keeps; fields
 * are public and unchecked.
 */
public class UploadParameter {
	public String  token;
	//视频总时长
	public long    duration;
	//img/video 短视频为video/传图为img
	public String  category;
	
	public String  effectId;
	//动画强度[0,100]
	public int     effectPercent;
	//视频滤镜 nullable
	public String  filterId;
	//视频滤镜强度[0,100]
	public int     filterPercent;
	//视频显示方式：全屏/方向
	public boolean fullScreen;
	//视频相对坐标位置
	public float[]    videoPosition;
	//视频相对尺寸
	public float[]    videoSize;
	//视频素材旋转角度
	public int videoRotation;
	//附件 nullable
	public ArrayList<NetStickerModel> stickerItems;
	//文字列表 nullable
	public ArrayList<WorkTextItem> workTextItems;
	//边框
	public String frameId;
	//背景图片
	public String backgroundId;
	//canvas color provide a default color in case of no background selected 
	public String canvasColor;
	public String mattingMethod;
	public String mattingId;
	public float[] size;
	public String refer;
}
