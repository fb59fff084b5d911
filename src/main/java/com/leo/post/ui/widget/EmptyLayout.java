/*
 * Shows a tip text that calls an OnRetryListener when tapped, unless the tip shown is the no-post
 * message. Whenever the tip contains "try again", that phrase is drawn in colour c8_b: first in
 * the text from XML, then in each new tip from setTip.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.leo.post.R;

public class EmptyLayout extends FrameLayout implements View.OnClickListener {

    private boolean mCanRetry = true;
    private TextView mText;

    public EmptyLayout(Context context){
        super(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mText = (TextView) findViewById(R.id.empty_tip);
        mText.setOnClickListener(this);

        String s = mText.getText().toString();
        if (TextUtils.isEmpty(s)){
            return;
        }

        // Colours nine characters, the length of "try again", starting where the phrase appears.
        int index = s.indexOf("try again");
        SpannableString span = new SpannableString(s);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8_b)),index,index + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mText.setText(span);
    }

    @Override
    public void onClick(View v) {
        // Retry fires only when all three hold: the tip itself was tapped, a listener is set, and
        // the current tip allows retrying.
        if (v.getId() == R.id.empty_tip && mOnRetryListener != null && mCanRetry){
            mOnRetryListener.onRetry(v);
        }
    }

    private OnRetryListener mOnRetryListener = null;

    /**
     * The no-post message turns retry off and is left uncoloured. Any other tip turns retry back
     * on and gets the same colouring as in onFinishInflate.
     */
    public void setTip(int resId){
        mText.setText(resId);
        if (resId == R.string.no_post){
            mCanRetry = false;
        } else {
            mCanRetry = true;

            String s = mText.getText().toString();
            if (TextUtils.isEmpty(s)){
                return;
            }

            int index = s.indexOf("try again");
            SpannableString span = new SpannableString(s);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8_b)),index,index + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mText.setText(span);
        }
    }

    public void setOnRetryListener(OnRetryListener listener){
        mOnRetryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry(View view);
    }
}
