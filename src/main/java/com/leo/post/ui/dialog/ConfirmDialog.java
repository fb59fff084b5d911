/*
 * Builds the dialog from a layout holding a title, a message and two buttons. Both buttons send
 * clicks to onClick, which turns them into an index for onButtonClick. onButtonClick picks the
 * stored listener with buttonListener and hands it this dialog with the platform button constant,
 * or dismisses the dialog when no listener is set. Subclasses can override onButtonClick and look
 * up the same listeners through buttonListener.
 */
package com.leo.post.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.leo.post.R;

/**
 * Message dialog with an optional title and up to two buttons: cancel (left, shown once its text
 * is set) and confirm (right). A button without a listener just closes the dialog; a listener is
 * given the dialog and closes it itself.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    protected final TextView titleView;
    protected final TextView messageView;
    protected final TextView cancelView;
    protected final TextView confirmView;
    private DialogInterface.OnClickListener cancelClickListener;
    private DialogInterface.OnClickListener confirmClickListener;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        cancelView = (TextView) findViewById(R.id.dialog_cancel);
        confirmView = (TextView) findViewById(R.id.dialog_confirm);
        // Both buttons share this dialog as their handler, so onClick tells them apart by view
        // identity.
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the header instead of leaving a blank row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
        cancelView.setVisibility(View.VISIBLE);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelClickListener(DialogInterface.OnClickListener listener) {
        cancelClickListener = listener;
    }

    public void setConfirmClickListener(DialogInterface.OnClickListener listener) {
        confirmClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any view other than confirmView counts as cancel (0).
        onButtonClick(v == confirmView ? 1 : 0);
    }

    /**
     * which: 0 = cancel, 1 = confirm.
     */
    protected void onButtonClick(int which) {
        DialogInterface.OnClickListener listener = buttonListener(which);
        if (listener != null) {
            // Index 1 becomes BUTTON_POSITIVE (-1), and 0 becomes BUTTON_NEGATIVE (-2).
            listener.onClick(this, which == 1 ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
        } else {
            dismiss();
        }
    }

    protected final DialogInterface.OnClickListener buttonListener(int which) {
        // Any index other than 1 returns the cancel listener.
        return which == 1 ? confirmClickListener : cancelClickListener;
    }
}
