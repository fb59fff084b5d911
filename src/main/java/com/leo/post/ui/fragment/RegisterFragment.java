/*
 * Registration screen that collects an email and a password typed twice, and checks them as the
 * user moves between fields. onViewCreated inflates the layout, finds the views, attaches one
 * InputTextWatcher and one InputFocusListener per field, and starts a RegisterAccountTask that
 * onDestroy cancels. The watchers keep each clear icon and the OK button in step with the text.
 * The focus listeners show toasts for a bad email, a short password or a mismatched retype. The
 * navigatingToLogin flag, set when the user taps through to login, mutes those toasts. register()
 * sends the request off the main thread and delivers the result to a RegisterSubscriber on the
 * main thread.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.leo.network.RequestClient;
import com.leo.network.param.RegisterParam;
import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterFragment extends BaseFragment {
    EditText emailEdit;
    EditText passwordEdit;
    EditText retypePasswordEdit;
    LoadingButton okButton;

    ImageView clearMailButton;
    ImageView clearPasswordButton;
    ImageView clearRetypePasswordButton;

    boolean fromEdit = false;

    private View.OnClickListener okClickListener = new RegisterClickListener(this);
    /**
     * Set just before the switch to login so that fields losing focus during that switch raise no
     * validation toasts; onViewCreated resets it so validation runs again when the view is
     * rebuilt.
     */
    private boolean navigatingToLogin = false;


    /**
     * Started at the end of onViewCreated and cancelled in onDestroy if it has not already been
     * cancelled.
     */
    private AsyncTask checkTask;

    // Sends the registration request and hands the result to a RegisterSubscriber.
    static void register(RegisterFragment fragment, String email, String password) {
        RegisterParam param = new RegisterParam();
        param.email = email;
        param.password = password;
        // Every registration request carries the app version code in this header.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-leo-agent-version", PostApplication.getVersionCode());
        // retry(3L) resubscribes up to three times after an error, so one tap can cause up to four
        // requests; the work runs on the io scheduler and the subscriber is called on the main
        // thread. The resulting subscription is passed to addSubscribe.
        fragment.addSubscribe(RequestClient.Instance.getAccountService(fragment.getActivity()
                .getApplicationContext()).useRegister(headers, param).subscribeOn(Schedulers.io()).retry(3L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RegisterSubscriber(fragment)));
    }

    /**
     * Turns all three fields and their clear icons on or off together; the OK button is left as it
     * is.
     */
    static void setInputEnabled(RegisterFragment fragment, boolean enabled) {
        fragment.emailEdit.setEnabled(enabled);
        fragment.passwordEdit.setEnabled(enabled);
        fragment.retypePasswordEdit.setEnabled(enabled);
        fragment.clearMailButton.setEnabled(enabled);
        fragment.clearPasswordButton.setEnabled(enabled);
        fragment.clearRetypePasswordButton.setEnabled(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The content layout is added first because every findView call below looks up views from
        // it.
        addContentLayout(R.layout.fragment_register);

        if(getArguments() != null) {
            fromEdit = getArguments().getBoolean("is_from_edit");
        }
        setTitleVisible(false);
        // Cleared on each view creation so a flag left over from an earlier trip to login does not
        // keep suppressing validation.
        navigatingToLogin = false;
        findView(R.id.goto_login).setOnClickListener(this);
        okButton = (LoadingButton) findView(R.id.ok_button);
        okButton.setBtnText(getString(R.string.ok));

        okButton.setOnClickListener(okClickListener);
        okButton.setTextColor(R.color.sign_button_text_selector);

        emailEdit = (EditText) findView(R.id.acount_name);
        passwordEdit = (EditText) findView(R.id.acount_password);
        retypePasswordEdit = (EditText) findView(R.id.acount_retype_password);
        clearMailButton = (ImageView) findView(R.id.clear_mail);
        clearPasswordButton = (ImageView) findView(R.id.clear_pswd);
        clearRetypePasswordButton = (ImageView) findView(R.id.clear_retype_pswd);
        emailEdit.addTextChangedListener(new InputTextWatcher(emailEdit, clearMailButton));
        passwordEdit.addTextChangedListener(new InputTextWatcher(passwordEdit,
                clearPasswordButton));
        retypePasswordEdit.addTextChangedListener(new InputTextWatcher(retypePasswordEdit,
                clearRetypePasswordButton));

        emailEdit.setOnFocusChangeListener(new InputFocusListener(emailEdit, clearMailButton));
        passwordEdit.setOnFocusChangeListener(new InputFocusListener(passwordEdit,
                clearPasswordButton));
        retypePasswordEdit.setOnFocusChangeListener(new InputFocusListener(retypePasswordEdit,
                clearRetypePasswordButton));

        clearMailButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        clearRetypePasswordButton.setOnClickListener(this);

        // Held in a field so onDestroy can cancel the task if the fragment goes away while it is
        // still running.
        checkTask = new RegisterAccountTask(this);
        checkTask.execute();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Requesting focus also fires the email InputFocusListener, which sets the mail clear icon
        // from the current text; the two password icons are hidden directly because those fields
        // are not focused.
        emailEdit.requestFocus();

        clearPasswordButton.setVisibility(View.GONE);
        clearRetypePasswordButton.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard on the email field; flags 0 asks for a plain show with no extra
        // behaviour.
        imm.showSoftInput(emailEdit, 0);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.clear_pswd:
                passwordEdit.getText().clear();
                break;
            case R.id.clear_retype_pswd:
                retypePasswordEdit.getText().clear();
                break;
            case R.id.clear_mail:
                emailEdit.getText().clear();
                break;
            case R.id.goto_login:
                // The flag must be set before the listener call, because the fragment switch can
                // take focus away from a field and trigger the focus checks.
                navigatingToLogin = true;
                listener.onFragmentInteraction(1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(checkTask != null && !checkTask.isCancelled()) {
            // cancel(true) also interrupts the task's thread if it is already running.
            checkTask.cancel(true);
        }
    }

    /**
     * Each instance is tied to one field and its clear icon, but every text change re-checks all
     * three fields to decide whether the OK button is enabled.
     */
    private final class InputTextWatcher implements TextWatcher {
        private EditText editText;
        private View hintView;

        public InputTextWatcher(EditText editText, View hintView) {
            this.editText = editText;
            this.hintView = hintView;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int before, int count){
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            String bindAccount = emailEdit.getText().toString();
            String bindPswd = passwordEdit.getText().toString();
            String bindCheckPswd = retypePasswordEdit.getText().toString();
            // The clear icon follows only this watcher's own field: it shows while the field has
            // any text and hides once the field is empty.
            if (editText.getText().toString().length() > 0) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }

            // Lengths here are untrimmed, so a field holding only spaces counts as filled; for
            // example email "a", password "" and retype "x" leaves OK disabled.
            if ((bindAccount.length() > 0) && (bindPswd.length() > 0)
                    && (bindCheckPswd.length() > 0)) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }

        @Override
        public final void afterTextChanged(Editable s){
        }
    }

    /**
     * Runs the checks for one field when that field loses focus; also shows its clear icon only
     * while the field is focused and has text.
     */
    private final class InputFocusListener implements View.OnFocusChangeListener {
        private EditText editText;
        private View hintView;


        public InputFocusListener(EditText editText, View hintView) {
            this.editText = editText;
            this.hintView = hintView;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            String ecitStr = editText.getText().toString();
            if (hasFocus && (ecitStr.length() > 0)) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);

            }
            // Checks run only on focus loss and are skipped while heading to login; each branch
            // tests identity against one of the three fields, so only the field that lost focus is
            // checked.
            if (false == hasFocus && !navigatingToLogin) {
                if (emailEdit == editText) {
                    // An empty email is not reported; a non-empty one is trimmed and must match
                    // the whole email pattern, or the email error toast is shown.
                    if ((emailEdit.getText().length() > 0)
                            && (false == emailEdit.getText().toString()
                            .trim()
                            .matches(
                                    "^[a-z0-9A-Z]+([._\\\\-]*[a-z0-9A-Z])*@"
                                            + "([a-z0-9A-Z]([-a-z0-9A-Z]*[a-z0-9A-Z])?\\.){1,63}[a-z0-9A-Z]+$"))) {
                        showToast(R.string.email_error);
                    }
                }

                String password = null;
                String retypePasswordStr = null;
                if (passwordEdit == editText) {
                    // The non-empty test uses the raw text and the length test uses the trimmed
                    // text, so "   " passes the first test, trims to length 0 and raises the
                    // length toast.
                    if (passwordEdit.getText().length() > 0) {
                        AnalyticsUtils.trackLoginRegister("lgn_reg_psw_click");
                        password = passwordEdit.getText().toString().trim();
                        if (password.length() < 6) {
                            showToast(R.string.password_length_error);
                        }
                    }
                }

                if (retypePasswordEdit == editText) {
                    if (retypePasswordEdit.getText().length() > 0) {
                        password = passwordEdit.getText().toString().trim();
                        retypePasswordStr = retypePasswordEdit.getText().toString().trim();
                        // The mismatch is checked only once the retype is at least 6 characters
                        // long: "secret1" against "secret2" gives password_error, while a retype
                        // of "abc" gives only the length toast.
                        if (retypePasswordStr.length() >= 6) {
                            if (!password.equals(retypePasswordStr)) {
                                showToast(R.string.password_error);
                            }
                        }

                        if (retypePasswordStr.length() < 6) {
                            showToast(R.string.password_length_error);
                        }
                    }
                }
            }

        }
    }
}
