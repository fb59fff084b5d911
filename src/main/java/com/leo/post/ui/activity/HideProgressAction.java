/*
 * Handles a HideProgressEvent for PhotoStudioActivity. When isClose is set the activity finishes;
 * otherwise the upload progress view is made invisible and keeps its layout space.
 */
package com.leo.post.ui.activity;

import android.view.View;

import com.leo.network.event.HideProgressEvent;

import rx.functions.Action1;

final class HideProgressAction implements Action1
{
	final PhotoStudioActivity activity;
	
	HideProgressAction(PhotoStudioActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void call(Object event)
	{
		if(((HideProgressEvent)event).isClose)
		{
			this.activity.finish();
		}
		else
		{
			this.activity.uploadProgressView.setVisibility(View.INVISIBLE);
		}
	}
}
