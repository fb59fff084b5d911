/*
 * Builds the change-password screen, where three password fields share one text watcher and one
 * focus listener and each has a tinted clear icon. A loading button submits through its own click
 * listener. The activity handles taps on the clear icons by emptying the matching field, and
 * passes any other click to the base class.
 */
package com.leo.post.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.leo.post.R;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AppUtils;

public class ChangePasswordActivity extends BaseActivity {
    static final String TAG = ChangePasswordActivity.class.getSimpleName();
    EditText oldPasswordView;
    EditText newPasswordView;
    EditText retypePasswordView;
    LoadingButton resetButton;
    ImageView clearOldPasswordIcon;
    ImageView clearNewPasswordIcon;
    ImageView clearRetypePasswordIcon;
    /**
     * A single watcher instance, given this activity, receives text changes from all three
     * password fields.
     */
    TextWatcher passwordTextWatcher = new PasswordTextWatcher(this);
    /**
     * Likewise, one focus listener instance is attached to all three fields, so focus changes on
     * any of them reach the same object.
     */
    View.OnFocusChangeListener focusChangeListener = new PasswordFocusListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitleText(R.string.setting_change_password);
        setLeftVisible(true);
        setLeftIcon(R.mipmap.back_blue);
        this.oldPasswordView = (EditText) findViewById(R.id.old_password);
        // Being focusable in touch mode lets requestFocus take effect on a touch device, so the
        // old-password field holds focus when the screen opens.
        this.oldPasswordView.setFocusable(true);
        this.oldPasswordView.setFocusableInTouchMode(true);
        this.oldPasswordView.setOnFocusChangeListener(this.focusChangeListener);
        this.oldPasswordView.requestFocus();
        this.oldPasswordView.addTextChangedListener(this.passwordTextWatcher);
        this.newPasswordView = (EditText) findViewById(R.id.new_password);
        this.newPasswordView.addTextChangedListener(this.passwordTextWatcher);
        this.newPasswordView.setOnFocusChangeListener(this.focusChangeListener);
        this.retypePasswordView = (EditText) findViewById(R.id.retype_password);
        this.retypePasswordView.addTextChangedListener(this.passwordTextWatcher);
        this.retypePasswordView.setOnFocusChangeListener(this.focusChangeListener);
        this.resetButton = (LoadingButton) findViewById(R.id.btn_reset);
        this.resetButton.setOnClickListener(new SubmitPasswordClickListener(this));
        // One tint list built from a single color is reused for all three clear icons. Each icon's
        // drawable is replaced by whatever AppUtils.tintDrawable returns for it and that tint.
        ColorStateList tintList = ColorStateList.valueOf(getResources().getColor(R.color.c3_b));
        this.clearOldPasswordIcon = (ImageView) findViewById(R.id.clear_pswd);
        Drawable clear = this.clearOldPasswordIcon.getDrawable();
        this.clearOldPasswordIcon.setImageDrawable(AppUtils.tintDrawable(clear, tintList));
        this.clearNewPasswordIcon = (ImageView) findViewById(R.id.clear_new_pswd);
        Drawable clearNewPasswordIcon = this.clearNewPasswordIcon.getDrawable();
        this.clearNewPasswordIcon.setImageDrawable(AppUtils.tintDrawable(clearNewPasswordIcon, tintList));
        this.clearRetypePasswordIcon = (ImageView) findViewById(R.id.clear_retype_pswd);
        Drawable clearRetypePasswordIcon = this.clearRetypePasswordIcon.getDrawable();
        this.clearRetypePasswordIcon.setImageDrawable(AppUtils.tintDrawable(clearRetypePasswordIcon, tintList));
        // The reset button starts disabled, with its label set and in the idle loading state.
        // Nothing in onCreate enables it.
        this.resetButton.setEnabled(false);
        this.resetButton.setBtnText(getString(R.string.reset_password));
        this.resetButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
        // The activity itself is the click listener for the three clear icons, and onClick below
        // routes them by view id.
        this.clearOldPasswordIcon.setOnClickListener(this);
        this.clearNewPasswordIcon.setOnClickListener(this);
        this.clearRetypePasswordIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each clear id empties only its own field through its Editable. Because every field
        // carries the shared watcher, that clear also reaches the watcher as a text change.
        switch (v.getId()) {
            case R.id.clear_new_pswd:
                this.newPasswordView.getText().clear();
                return;
            case R.id.clear_retype_pswd:
                this.retypePasswordView.getText().clear();
                return;
            case R.id.clear_pswd:
                this.oldPasswordView.getText().clear();
                return;
            // Any id not matched above is passed on to the base class's onClick.
            default:
                super.onClick(v);
                return;
        }
    }
}
