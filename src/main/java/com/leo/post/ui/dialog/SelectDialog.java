package com.leo.post.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.leo.post.R;

/**
 * Gender picker: a title over two choices, male (0, "M") and female (1, "F"). The current value is
 * marked; picking a choice reports its index and closes the dialog.
 */
public class SelectDialog extends Dialog implements View.OnClickListener {

    public interface OnGenderSelectListener {
        void onGenderSelected(int which);
    }

    private final TextView titleView;
    private final TextView maleView;
    private final TextView femaleView;
    private OnGenderSelectListener listener;

    public SelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select);
        titleView = (TextView) findViewById(R.id.dialog_title);
        maleView = (TextView) findViewById(R.id.select_male);
        femaleView = (TextView) findViewById(R.id.select_female);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * "F" marks female; anything else marks male.
     */
    public void setSelected(String gender) {
        boolean female = "F".equals(gender);
        femaleView.setSelected(female);
        maleView.setSelected(!female);
    }

    public void setListener(OnGenderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int which = v == femaleView ? 1 : 0;
        setSelected(which == 1 ? "F" : "M");
        dismiss();
        if (listener != null) {
            listener.onGenderSelected(which);
        }
    }
}
