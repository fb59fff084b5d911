/*
 * Holds the placement of one picture or video frame in the editor, along with its filter, effect
 * and rotation settings. Placement is a RectF. Each edge holds either a real value or
 * RELATIVE_VIDEO_SIZE. isFullScreen is true when every edge holds that value, and isUncertain is
 * true when any edge does. create, apply(RectF) and apply(Layout) fill the edges and may raise the
 * margin flag. setNonFullScreen turns the all-sentinel state into zero edges. The filter name is
 * resolved from an id and later turned into a photo or video Filter.
 */
package com.leo.post.model.editor;

import android.graphics.RectF;
import android.text.TextUtils;

import com.leo.post.app.MaterialStore;
import com.leo.post.app.PostApplication;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.FiltterModelDao;

public class PictureFrame{
	private String mEffectId;
	private RectF mLayout;
	/**
	 * Raised by create, apply(RectF) and apply(Layout) in their margin cases. Only apply(Layout)
	 * with no padding and setNonFullScreen clear it.
	 */
	private boolean mIsFullScreenMargin=false;
	//是否需要居中
	private boolean mIsCenterScreen=false;
	//滤镜强度
	private float mFilterPercent=1.0f;
	/**
	 * Normal means no filter: both filter getters return null for it.
	 */
	private String mFilterName="Normal";
	//动画强度
	private float mEffectPercent=1.0f;
	//旋转角度
	private float mRotation=0.0f;
	public static final float RELATIVE_VIDEO_SIZE=201.0f;
	public PictureFrame(){
		// Starts with every edge at the sentinel, so a new frame reports isFullScreen.
		mLayout=new RectF(RELATIVE_VIDEO_SIZE,RELATIVE_VIDEO_SIZE,RELATIVE_VIDEO_SIZE,RELATIVE_VIDEO_SIZE);
	}
	public PictureFrame(PictureFrame frame){
		float l=frame.getLayout().left;
		float t=frame.getLayout().top;
		float r=frame.getLayout().right;
		float b=frame.getLayout().bottom;
		// A new RectF keeps the copy from sharing the source frame's rect.
		mLayout=new RectF(l,t,r,b);
		mIsFullScreenMargin=frame.isFullScreenMargin();		
	}
	
	public static PictureFrame create(float left,float top,float right,float bottom){
		PictureFrame frame=new PictureFrame();
		frame.mLayout.left=left;
		frame.mLayout.top=top;
		frame.mLayout.right=right;
		frame.mLayout.bottom=bottom;
		// An all-zero rect is stored as the full-screen sentinel instead.
		if(left==0.0f&&top==0.0f&&right==0.0f&&bottom==0.0f){
			frame.mLayout.left=RELATIVE_VIDEO_SIZE;
			frame.mLayout.top=RELATIVE_VIDEO_SIZE;
			frame.mLayout.right=RELATIVE_VIDEO_SIZE;
			frame.mLayout.bottom=RELATIVE_VIDEO_SIZE;
		}
		// Tested on the arguments, not the stored edges. For example, 0.04 on every edge sets the
		// margin flag and keeps the edges. Exactly 0.03 or 0.05 does not, because both bounds are
		// strict.
		if(isContains(left)&&isContains(top)&&isContains(right)&&isContains(bottom)){
			frame.mIsFullScreenMargin=true;
		}
		return frame;
	}
	
	
	private static boolean isContains(float px){
		if (px>0.03&&px<0.05){
			return true;
		}
		return false;
	}
	public PictureFrame(Layout layout){
		this();
		apply(layout);
	}
	
	public void apply(RectF rect){
		mLayout.left=rect.left;
		mLayout.top=rect.top;
		mLayout.right=rect.right;
		mLayout.bottom=rect.bottom;
		// Equal edges other than the sentinel, such as all 0.04 or all 0, set the margin flag.
		// Nothing here clears it.
		if(rect.left==rect.right&&rect.left==rect.top&&rect.left==rect.bottom&&rect.left!=RELATIVE_VIDEO_SIZE){
			mIsFullScreenMargin=true;
		}
	}
	
	public void apply(Layout layout){
		int align=layout.getVideoAlign();
		float padding=layout.getVideoPadding();
		// Each of the four one-sided align codes puts padding on three edges and the sentinel on
		// the fourth. 4097 is symmetric. Any other code leaves the layout unchanged.
		switch(align){
		case 4099:
			mLayout.left=padding;
			mLayout.top=padding;
			mLayout.right=padding;
			mLayout.bottom=RELATIVE_VIDEO_SIZE;
			break;
		case 4100:
			mLayout.left=RELATIVE_VIDEO_SIZE;
			mLayout.top=padding;
			mLayout.right=padding;
			mLayout.bottom=padding;
			break;
		case 4098:
			mLayout.left=padding;
			mLayout.top=padding;
			mLayout.right=RELATIVE_VIDEO_SIZE;
			mLayout.bottom=padding;
			break;
		case 4101:
			mLayout.left=padding;
			mLayout.top=RELATIVE_VIDEO_SIZE;
			mLayout.right=padding;
			mLayout.bottom=padding;
			break;
		case 4097:
			// Padding 0.04 gives four 0.04 edges with the margin flag set. Padding of 0 or less
			// falls back to full screen and clears the flag.
			if(padding>0) {
				mLayout.left=padding;
				mLayout.top=padding;
				mLayout.right=padding;
				mLayout.bottom=padding;
				mIsFullScreenMargin=true;
			}
			else{
			  mLayout.left=RELATIVE_VIDEO_SIZE;
			  mLayout.top=RELATIVE_VIDEO_SIZE;
			  mLayout.right=RELATIVE_VIDEO_SIZE;
			  mLayout.bottom=RELATIVE_VIDEO_SIZE;
			  mIsFullScreenMargin=false;	
			}	
			break;
		}
	}
	
	public boolean isFullScreen(){
		if(mLayout.left ==RELATIVE_VIDEO_SIZE &&
				mLayout.top == RELATIVE_VIDEO_SIZE && 
				mLayout.right == RELATIVE_VIDEO_SIZE && 
				mLayout.bottom == RELATIVE_VIDEO_SIZE) 
		return true;
		return false;
	}
	
	public boolean isUncertain(){
		if(mLayout.left ==RELATIVE_VIDEO_SIZE ||
				mLayout.top == RELATIVE_VIDEO_SIZE || 
				mLayout.right == RELATIVE_VIDEO_SIZE || 
				mLayout.bottom == RELATIVE_VIDEO_SIZE) 
		return true;
		return false;
	}
	
	public boolean isFullScreenMargin(){
		return mIsFullScreenMargin;	
	}
	
	public boolean isCenterScreen(){
		return mIsCenterScreen;
	}
	
	public void setNonFullScreen(){
		// Only the all-sentinel state is rewritten, to zero edges marked as centered. The margin
		// flag is cleared in every case.
		if(isFullScreen()){
		   mLayout.left=0.0f;
		   mLayout.top=0.0f;
		   mLayout.right=0.0f;
		   mLayout.bottom=0.0f;
		   mIsCenterScreen=true;
		}
		mIsFullScreenMargin=false;
	}
	
	public RectF getLayout(){
		// Returns the live rect, so a caller that changes it changes this frame.
		return mLayout;
	}
	
	public void setFilterPercent(float filterPercent){
		this.mFilterPercent=filterPercent;
	}
	
	public void setFilterPercent(int filterPercent){
		// An integer percent is scaled to a fraction, so 75 becomes 0.75. A float argument goes to
		// the other overload and is stored unscaled.
		this.mFilterPercent=(float)filterPercent/100.0f;
	}
	
	public float getFilterPercent(){
		return mFilterPercent;
	}
	
	public void setFilterNameById(String id){
		// A null or empty id, or one found in neither source, leaves the current name in place.
		// The in-memory material store is tried before the database query.
		if(!TextUtils.isEmpty(id)){
			FiltterModel filter=MaterialStore.Instance.findFilterById(id);
			if(filter!=null)
				mFilterName=filter.getMName();
			else{
		        filter=(FiltterModel)PostApplication.getDaoSession().getFiltterModelDao().queryBuilder()
		                    .where(FiltterModelDao.Properties.MId.eq(id)).unique();
		        if(filter!=null)
		        	mFilterName=filter.getMName();
			}
		}
	}
	
	public Filter getPhotoFilter(){
		if(!TextUtils.isEmpty(mFilterName)&&!mFilterName.equals("Normal")){
			Filter filter=Filter.create(mFilterName, 17);
			// A filter whose fragment shader comes back empty is treated as no filter.
			return TextUtils.isEmpty(filter.getFragmentShader())?null:filter;		
		}
		return null;
	}
	
	public Filter getVideoFilter(){
		if(!TextUtils.isEmpty(mFilterName)&&!mFilterName.equals("Normal")){
			Filter filter=Filter.create(mFilterName, 18);
			return TextUtils.isEmpty(filter.getFragmentShader())?null:filter;
		}
		return null;
	}
	
	public void setEffectId(String effectId){
		this.mEffectId=effectId;
	}
	
	public String getEffectId(){
		return mEffectId;
	}
	
	
	public void setEffectPercent(float percent){
		this.mEffectPercent=percent;
	}
	
	public float getEffectPercent(){
		return mEffectPercent;
	}
	
	public void setRotation(int degare){
	  // The angle is stored negated, so 90 becomes -90.
	  this.mRotation=-degare;	
	}
	
	public float getRotation(){
		return mRotation;
	}
}
