/*
 * An Rx Action1 for PhotoStudioActivity that ignores every event it receives.
 */
package com.leo.post.ui.activity;

import rx.functions.Action1;

final class EmptyAction implements Action1
{
	final PhotoStudioActivity activity;
	
	EmptyAction(PhotoStudioActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void call(Object event)
	{
	}
}
