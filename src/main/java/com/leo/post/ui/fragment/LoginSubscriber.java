/*
 * Handles the reply to email login from LoginFragment. On success it stores the user and then
 * picks a screen from two flags, whether the profile has a nickname and whether the fragment came
 * from the editor. It finishes back to the caller, opens MeActivity, or opens UserInfoActivity.
 * Failures record analytics, and both a reply and an error return the login button to idle and
 * enabled.
 */
package com.leo.post.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.leo.network.bus.RxBus;
import com.leo.network.event.LoginEvent;
import com.leo.network.model.OkJson;
import com.leo.network.model.UserModel;
import com.leo.network.response.RegisterResponse;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.ui.activity.MeActivity;
import com.leo.post.ui.activity.UserInfoActivity;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.UserManager;

final class LoginSubscriber extends BaseSubscriber{
    final LoginFragment fragment;

    LoginSubscriber(LoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onNext(Object o) {
        OkJson json = (OkJson) o;
        super.onNext(json);
        if (json.ok) {
            Analytics.recordSimpleEvent("z2306");
            UserModel model = (UserModel) json.data;
            UserManager.Instance.setUser(model);
            if (!TextUtils.isEmpty(((RegisterResponse)json.data).getNickName())) {
                RxBus.getDefault().post(new LoginEvent());
                // From the editor, a complete profile returns RESULT_OK to the caller. Otherwise
                // MeActivity opens with from set to 1 and this activity closes.
                if (fragment.fromEdit){
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                    fragment.getActivity().finish();
                } else {
                    Intent intent = new Intent(fragment.getActivity(), MeActivity.class);
                    intent.putExtra("from", 1);
                    fragment.startActivity(intent);
                    fragment.getActivity().finish();
                }
            } else {

                UserManager.Instance.setAvatars(((RegisterResponse)json.data).getAvatarModels());
                // From the editor, profile setup opens for result under request code 3 and this
                // activity stays open; otherwise setup replaces it.
                if (fragment.fromEdit){
                    Intent intent = new Intent(fragment.getActivity(),UserInfoActivity.class);
                    intent.putExtra("is_from_edit",true);
                    fragment.getActivity().startActivityForResult(intent,3);
                } else {
                    fragment.startActivity(new Intent(fragment.getActivity(),UserInfoActivity.class));
                    fragment.getActivity().finish();
                }
            }
            // Email login always records login_way 0, while the social subscribers save the code
            // they are given.
            PrefsUtils.putInt("login_way",0);

        } else {
            Analytics.recordSimpleEvent("z2307");
            AnalyticsUtils.trackLoginRegister("lgn_lgn_email_fail");
            // Only reason 404 shows a message; any other rejection just makes the button usable
            // again.
            if (json.reason == 404) {
                fragment.showToast(R.string.invalid_email);
            }
        }
        // Runs after both branches, so the button leaves its loading state whatever the reply
        // says.
        fragment.loginButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
        fragment.loginButton.setEnabled(true);
    }

    @Override
    public final void onCompleted() {
        super.onCompleted();
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        Analytics.recordSimpleEvent("z2307");
        fragment.showToast(R.string.login_network_error);
        fragment.loginButton.setEnabled(true);
        fragment.loginButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
    }
}
