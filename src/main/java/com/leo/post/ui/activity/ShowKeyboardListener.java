/*
 * When the nickname dialog appears, asks the InputMethodManager to show the soft keyboard for its
 * input view so typing can start at once; flag 0 requests no extra options.
 */
package com.leo.post.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardListener implements DialogInterface.OnShowListener
{
	final SettingsActivity activity;
	
	ShowKeyboardListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onShow(DialogInterface dialog)
	{
		((InputMethodManager)activity.nameDialog.getInputView().getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.nameDialog.getInputView(),
																0);
	}
}
