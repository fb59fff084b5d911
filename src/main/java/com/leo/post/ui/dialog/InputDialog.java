package com.leo.post.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.leo.post.R;

/**
 * Dialog with a title, one text field and cancel / ok buttons. The listener hears 0 for cancel and
 * 1 for ok and closes the dialog itself; without a listener a button just closes it.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onButtonClick(int which);
    }

    private final TextView titleView;
    private final EditText inputView;
    private final View cancelView;
    private final View okView;
    private OnButtonClickListener inputListener;

    public InputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        titleView = (TextView) findViewById(R.id.dialog_title);
        inputView = (EditText) findViewById(R.id.dialog_input);
        cancelView = findViewById(R.id.dialog_cancel);
        okView = findViewById(R.id.dialog_confirm);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public EditText getInputView() {
        return inputView;
    }

    public void setInputListener(OnButtonClickListener listener) {
        inputListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (inputListener != null) {
            inputListener.onButtonClick(v == okView ? 1 : 0);
        } else {
            dismiss();
        }
    }
}
