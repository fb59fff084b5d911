/*
 * Frame layout that hosts a video GL view and a photo GL view, and routes each call to whichever
 * one the isVideo flag selects. setIsVideo shows one view, hides the other and caches the shown
 * view's render studio, which receives every touch. The child views are looked up in
 * onFinishInflate, so every method here needs inflation to have finished. Until setIsVideo is
 * called the flag is false, so the photo view is the target.
 */
package com.leo.post.studio;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.leo.post.R;
import com.leo.post.model.ListPackage;

import java.util.ArrayList;
import java.util.List;

public class EffectLayout extends FrameLayout {

    private GLVideoStudioView mGLVideoView;
    private GLStudioView mGLView;
    private StudioRenderer mRenderStudio;

    private boolean isVideo = false;

    public EffectLayout(@NonNull Context context) {
        super(context);
    }

    public EffectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist in the inflated layout with these view types; otherwise the casts
        // fail, or later calls hit a null view.
        mGLVideoView = (GLVideoStudioView) findViewById(R.id.gl_video_view);
        mGLView = (GLStudioView) findViewById(R.id.gl_photo_view);
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
        if (this.isVideo) {
            mGLVideoView.setVisibility(VISIBLE);
            mGLView.setVisibility(GONE);
            // If the view returns null here, onTouchEvent retries the lookup on the next touch.
            mRenderStudio = mGLVideoView.getRenderStudio();
        } else {
            mGLVideoView.setVisibility(GONE);
            mGLView.setVisibility(VISIBLE);
            mRenderStudio = mGLView.getRenderStudio();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderStudio == null) {
            if (isVideo) {
                mRenderStudio = mGLVideoView.getRenderStudio();
            } else {
                mRenderStudio = mGLView.getRenderStudio();
            }
        }

        if (mRenderStudio != null) {
            mRenderStudio.onTouchEvent(event);
        }

        // Returns true even when no render studio is available, so this layout consumes every
        // touch and keeps receiving the rest of each gesture.
        return true;
    }

    public void setDynamicEffectId(String effectName) {
        if (isVideo) {
            mGLVideoView.changeDynamic(effectName);
        } else {
            mGLView.changeDynamic(effectName);
        }
    }

    public void setDynamicPrecent(float percent) {
        if (isVideo) {
            mGLVideoView.setDynamicPrecent(percent);
        } else {
            mGLView.setDynamicPrecent(percent);
        }
    }

    public float getDynamicPrecent() {
        if (isVideo) {
            return mGLVideoView.getDynamicPrecent();
        } else {
            return mGLView.getDynamicPrecent();
        }
    }

    public ArrayList<ListPackage<PointF>> getTrackPoint() {
        List<ListPackage<PointF>> trackPoint = new ArrayList<>();
        if (isVideo) {
            trackPoint = mGLVideoView.getTrackPoint();
        } else {
            trackPoint = mGLView.getTrackPoint();
        }
        // The cast needs the active view to return an ArrayList; a null result passes through as
        // null.
        return (ArrayList<ListPackage<PointF>>) trackPoint;
    }

    public PointF getPoint() {
        if (isVideo) {
            return mGLVideoView.getDynamicPoint();
        } else {
            return mGLView.getDynamicEffectPoint();
        }
    }

    public void setVideoSource(String source) {
        // Always targets the video view, whatever isVideo says; setPhotoSource always targets the
        // photo view.
        mGLVideoView.setSourcePath(source);
    }

    public void setPhotoSource(String source) {
        mGLView.setSourcePath(source);
    }
}
