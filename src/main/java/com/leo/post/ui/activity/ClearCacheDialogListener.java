/*
 * Confirm handler for the settings clear-cache dialog: it dismisses the dialog, logs
 * stg_cache_clean and deletes the files under SettingsActivity.getCachePath.
 */
package com.leo.post.ui.activity;

import android.content.DialogInterface;

import com.leo.post.ui.dialog.CallbackConfirmDialog;
import com.leo.post.util.AnalyticsUtils;

import java.io.File;

final class ClearCacheDialogListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	final CallbackConfirmDialog dialog;
	
	ClearCacheDialogListener(SettingsActivity activity, CallbackConfirmDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface which, int position)
	{
		dialog.dismiss();
		AnalyticsUtils.trackSettings("stg_cache_clean");
		File cacheDir = new File(activity.getCachePath());
		// If the cache directory is absent, nothing is deleted and the shown size is left as it
		// is.
		if(cacheDir.exists())
		{
			this.activity.deleteCacheFiles(cacheDir);
			activity.cacheSizeView.setText("0M");
		}
	}
}
