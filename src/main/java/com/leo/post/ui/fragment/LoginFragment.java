/*
 * Runs the email and password login screen inside BaseFragment's content area, with the email
 * prefilled from PrefsUtils. Each field gets a FocusListener, which shows its clear icon only
 * while focused and shows format or length toasts when focus leaves. It also gets an InputWatcher,
 * which shows the clear icon while there is text and enables the login button only when both
 * fields have text. A tap on the button goes to EmailLoginClickListener, and the static login
 * sends the request. The navigating flag stops those toasts while the user is leaving for sign-up
 * or password reset, and onResume clears it again.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.leo.network.RequestClient;
import com.leo.network.param.LoginParam;
import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.ui.activity.ForgetPswdActivity;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginFragment extends BaseFragment {

	LoadingButton loginButton;

	EditText emailEdit;

	EditText passwordEdit;

	private ImageView clearMailView;
	private ImageView clearPswdView;

	/**
	 * True after a tap on sign-up or forgot-password, so the loss of focus caused by leaving does
	 * not raise validation toasts; onResume sets it back to false.
	 */
	private boolean navigating = false;
    
    /**
     * Read from the is_from_edit argument; stays false when there are no arguments.
     */
    boolean fromEdit = false;

	/**
	 * Sends the email and password with the agent-version header on an io thread and delivers the
	 * result to LoginSubscriber on the main thread. retry(3) resubscribes after an error up to
	 * three times, so at most four attempts are made. The subscription is registered through
	 * addSubscribe.
	 */
	static void login(LoginFragment fragment, String email, String password) {
		LoginParam param = new LoginParam();
		param.email = email;
		param.password = password;
		Map<String, String> map = new HashMap<String, String>();
		map.put("x-leo-agent-version", PostApplication.getVersionCode());
		fragment.addSubscribe(RequestClient.Instance.getAccountService(fragment.getActivity())
				.useLogin(map, param).subscribeOn(Schedulers.io()).retry(3L)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LoginSubscriber(fragment)));
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		addContentLayout(R.layout.fragment_login);
        if(getArguments()!=null){
            fromEdit = getArguments().getBoolean("is_from_edit");
        }
		setTitleVisible(false);
		loginButton = (LoadingButton) findView(R.id.ok_button);
		loginButton.setBtnText(getString(R.string.ok));
		loginButton.setTextColor(R.color.sign_button_text_selector);

		emailEdit = (EditText) findView(R.id.acount_name);
		passwordEdit = (EditText) findView(R.id.acount_password);
		clearMailView = (ImageView) findView(R.id.clear_mail);
		clearPswdView = (ImageView) findView(R.id.clear_pswd);
		clearMailView.setOnClickListener(this);
		clearPswdView.setOnClickListener(this);
		findView(R.id.goto_sign).setOnClickListener(this);
		findView(R.id.forgot_pswd).setOnClickListener(this);
		emailEdit.setOnFocusChangeListener(new FocusListener(emailEdit, clearMailView));
		passwordEdit.setOnFocusChangeListener(new FocusListener(passwordEdit, clearPswdView));
		emailEdit.addTextChangedListener(new InputWatcher(emailEdit, clearMailView));
		passwordEdit.addTextChangedListener(new InputWatcher(passwordEdit, clearPswdView));

		// Starts disabled, and only InputWatcher enables it.
		loginButton.setEnabled(false);

		loginButton.setOnClickListener(clickListener);
		
		// Filling the field fires InputWatcher, which shows the mail clear icon if the saved email
		// has text; the button stays disabled because the password is still empty.
		emailEdit.setText(PrefsUtils.getString("email"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focuses the email field and opens the keyboard each time the screen returns, and hides
		// the password clear icon because focus is no longer on that field.
		navigating = false;
		emailEdit.requestFocus();
		InputMethodManager inputManager =
				(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(emailEdit, 0);
		clearPswdView.setVisibility(View.GONE);
	}


	/**
	 * The login button uses this separate listener and never reaches onClick.
	 */
	private View.OnClickListener clickListener = new EmailLoginClickListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clear_pswd:
				// Clearing a field fires InputWatcher, which hides its icon and disables the
				// button.
				passwordEdit.getText().clear();
				break;
			case R.id.clear_mail:
				emailEdit.getText().clear();
				break;
			case R.id.goto_sign:
				navigating = true;
				listener.onFragmentInteraction(2);
				break;
			case R.id.forgot_pswd:
				navigating = true;
				AnalyticsUtils.trackLoginRegister("lgn_fgtpsw");
				Intent intent = new Intent(getActivity(), ForgetPswdActivity.class);
				startActivity(intent);
				break;
			// Ids not handled here are passed to BaseFragment.
			default:
				super.onClick(v);
				break;
		}
	}

	private final class FocusListener implements View.OnFocusChangeListener {

		private View clearButton;
		private EditText editText;

		public FocusListener(EditText editText, View clearButton) {
			this.editText = editText;
			this.clearButton = clearButton;
		}

		@Override
		public final void onFocusChange(View v, boolean hasFocus) {
			String emailString = editText.getText().toString();
			// The icon shows only when the field is focused and has text, so the focused field
			// alone shows its icon.
			if (hasFocus && emailString.length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
			// Each instance checks only its own field, matched by reference, and empty fields are
			// skipped. The email is trimmed and must match the pattern, so a value with no @ shows
			// email_error. A trimmed password shorter than 6 characters shows a toast, so "abc12"
			// fails and "abc123" passes.
			if(!hasFocus && !navigating){
				if(LoginFragment.this.emailEdit == editText && LoginFragment.this.emailEdit.getText().length() > 0){
                    String email = LoginFragment.this.emailEdit.getText().toString().trim();
                    if (!email.matches("^[a-z0-9A-Z]+([._\\\\-]*[a-z0-9A-Z])*@([a-z0-9A-Z]([-a-z0-9A-Z]*[a-z0-9A-Z])?\\.){1,63}[a-z0-9A-Z]+$")) {
                        showToast(R.string.email_error);
                    }
                }
				if(LoginFragment.this.passwordEdit == editText && LoginFragment.this.passwordEdit.getText().length() > 0) {
					String string = LoginFragment.this.passwordEdit.getText().toString().trim();
					if(string.length() < 6) {
						showToast(R.string.password_length_error);
					}
				}
			}
		}
	}

	private final class InputWatcher implements TextWatcher {

		private View clearButton;
		private EditText editText;

		public InputWatcher(EditText editText, View clearButton) {
			this.editText = editText;
			this.clearButton = clearButton;
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			String emailString = LoginFragment.this.emailEdit.getText().toString();
			String passwordString = LoginFragment.this.passwordEdit.getText().toString();
			String editString = editText.getText().toString();
			if (editString.length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}

			// Lengths are not trimmed here, so text made only of spaces still enables the button.
			if (emailString.length() > 0 && passwordString.length() > 0) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public final void afterTextChanged(Editable s) {

		}
	}

}
