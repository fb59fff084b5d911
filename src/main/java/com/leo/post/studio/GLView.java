/*
 * Base texture view for both studio views, adding only constructors and the recording callback
 * interface.
 */
package com.leo.post.studio;

import android.content.Context;
import android.util.AttributeSet;

import com.leo.post.composite.GLTextureView;

public class GLView extends GLTextureView {
    public GLView(Context context) {
        super(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Recording callbacks for start, progress as an int percent, failure and completion.
     */
    public interface RecordingListener {
        void onRecordStart();
        void onRecordProgress(int percent);
        void onFailed();
        void onRecordCompleted();
    }
}
