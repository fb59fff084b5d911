package com.leo.post.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;

final class PhotoStudioContextWrapper extends ContextWrapper
{
	final PhotoStudioActivity activity;
	
	PhotoStudioContextWrapper(PhotoStudioActivity studioActivity, Context context)
	{
		super(context);
		activity = studioActivity;
	}
	
	// The audio service is taken from the application context instead of the wrapped one.
	public final Object getSystemService(String name)
	{
		// "audio" equals Context.AUDIO_SERVICE. A null or other name falls through to the wrapped
		// context.
		if("audio".equals(name))
		{
			return getApplicationContext().getSystemService(name);
		}
		else
		{
			return super.getSystemService(name);
		}
	}
}
