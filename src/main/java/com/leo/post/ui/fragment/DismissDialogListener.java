package com.leo.post.ui.fragment;

/**
 * Written for this project (the class was missing): cancel button of the feed's report dialog. It
 * closes the dialog and lets the feed's videos play again, as DialogDismissRefreshListener does.
 */
final class DismissDialogListener extends DialogDismissRefreshListener {

    DismissDialogListener(HomeFragment fragment) {
        super(fragment);
    }
}
