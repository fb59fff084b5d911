/*
 * Dialog handler for PhotoStudioActivity that dismisses the dialog and deletes the file at
 * recordPath unless the path ends in .mp4.
 */
package com.leo.post.ui.activity;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileClickListener implements DialogInterface.OnClickListener
{
	final PhotoStudioActivity activity;
	
	DeleteFileClickListener(PhotoStudioActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog , int which)
	{
		dialog.dismiss();
		if(!this.activity.recordPath.endsWith(".mp4"))
		{
			File f = new File(this.activity.recordPath);
			// A missing file is skipped, and the result of delete is not checked.
			if(f.exists()) f.delete();
		}
	}
}
