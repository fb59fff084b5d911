package com.leo.post.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * ConfirmDialog whose buttons can also report to one ConfirmListener (0 = cancel, 1 = confirm),
 * with the setter names its callers use.
 */
public class CallbackConfirmDialog extends ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm(int which);
    }

    private ConfirmListener dialogListener;

    public CallbackConfirmDialog(Context context) {
        super(context);
    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        setCancelClickListener(listener);
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        setConfirmClickListener(listener);
    }

    public void setOnConfirmClickListener(DialogInterface.OnClickListener listener) {
        setConfirmClickListener(listener);
    }

    /**
     * A plain click listener given as the dialog listener handles the cancel button.
     */
    public void setDialogListener(DialogInterface.OnClickListener listener) {
        setCancelClickListener(listener);
    }

    public void setOnDialogClickListener(DialogInterface.OnClickListener listener) {
        setCancelClickListener(listener);
    }

    public void setDialogListener(ConfirmListener listener) {
        dialogListener = listener;
    }

    public void setOnDialogClickListener(ConfirmListener listener) {
        dialogListener = listener;
    }

    /**
     * The ConfirmListener hears every button; a button's own listener, if any, runs after it.
     */
    @Override
    protected void onButtonClick(int which) {
        if (dialogListener != null) {
            dialogListener.onConfirm(which);
            if (buttonListener(which) == null) {
                return;
            }
        }
        super.onButtonClick(which);
    }
}
