/*
 * Shows the owner's popup window at its anchor and gravity, with zero offset, when run.
 */
package com.leo.post.ui.popup;

final class PopupShowRunnable implements Runnable {

	final ToastPopup owner;

	PopupShowRunnable(ToastPopup toastPopup) {
		owner = toastPopup;
	}

	@Override
	public final void run() {
		owner.popupWindow.showAtLocation(owner.anchor, owner.gravity, 0, 0);
	}
}
