/*
 * Dismisses the owning popup on a finger-down event and returns true for every touch, so every
 * touch is consumed.
 */
package com.leo.post.ui.popup;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {

	final ToastPopup owner;

	PopupTouchListener(ToastPopup toastPopup) {
		owner = toastPopup;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Masking removes the pointer-index bits before the action is compared.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			owner.dismiss();
		}

		return true;
	}
}
