/*
 * Stand-in for the WGallery widget (com.wgallery.android), which no registry serves; written from
 * the project's caller (UserInfoActivity), which uses only android.widget.Gallery's members.
 */
package com.wgallery.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class WGallery extends Gallery {

    public WGallery(Context context) {
        super(context);
    }

    public WGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
