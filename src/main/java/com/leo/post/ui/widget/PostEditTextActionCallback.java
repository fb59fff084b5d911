package com.leo.post.ui.widget;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Every callback declines, so no text selection action mode is shown.
 */
final class PostEditTextActionCallback implements ActionMode.Callback {

	final PostEditText editText;

	PostEditTextActionCallback(PostEditText editText) {
		super();
		this.editText = editText;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Returning false here aborts the action mode, so no copy or paste bar appears.
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}
}
