/*
 * Read-only record of one frame's placement: GL window width and height, width and height factors,
 * original size, X and Y translation, and rotation. The constructor sets every value once, and the
 * getters only read them afterwards. No check or conversion is made anywhere.
 */
package com.leo.post.model.editor;

public class PictureFrameRecord {
   
	private float mFactorWidth;
	private float mFactorHeight;
	private float mOrignWidth;
	private float mOrignHeight;
	private float mTransitionX;
	private float mTransitionY;
	private float mRotation;
	private int   mGLWindowWidth;
	private int   mGLWindowHeight;
	
	public PictureFrameRecord(int GLWindowWidth,int GLWindowHeight,float factorWidth,float factorHeight,float orignWidth,
			float orignHeight,float transitionX,float transitionY,float rotation){
		// Arguments are stored exactly as given.
		this.mGLWindowWidth=GLWindowWidth;
		this.mGLWindowHeight=GLWindowHeight;
		this.mFactorWidth=factorWidth;
		this.mFactorHeight=factorHeight;
		this.mOrignWidth=orignWidth;
		this.mOrignHeight=orignHeight;
		this.mTransitionX=transitionX;
		this.mTransitionY=transitionY;
		this.mRotation=rotation;
	}
	
	public int getGLWindowWidth(){
		return mGLWindowWidth;
	}
	
	public int getGLWindowHeight(){
		return mGLWindowHeight;
	}
	
	public float getFactorWidth(){
		return mFactorWidth;
	}

	public float getFactorHeight(){
		return mFactorHeight;
	}
	
	public float getOrignWidth(){
		return mOrignWidth;
	}

	public float getOrignHeight(){
		return mOrignHeight;
	}

	public float getTransitionX(){
		return mTransitionX;
	}

	public float getTransitionY(){
		return mTransitionY;
	}
	
	public float getRotation(){
		return mRotation;
	}
}
