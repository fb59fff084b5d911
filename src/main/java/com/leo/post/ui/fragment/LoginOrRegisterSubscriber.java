/*
 * Handles the server reply to social login from LoginOrRegisterFragment. A successful reply stores
 * the user, then opens the home screen after finishAllActivities, or opens profile setup. A thrown
 * error hides loading and shows a network toast, while a reply with ok false only hides the
 * loading view.
 */
package com.leo.post.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.leo.network.model.OkJson;
import com.leo.network.model.UserModel;
import com.leo.network.response.RegisterResponse;
import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.ui.activity.HomeActivity;
import com.leo.post.ui.activity.UserInfoActivity;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.UserManager;

final class LoginOrRegisterSubscriber extends BaseSubscriber{
    final LoginOrRegisterFragment fragment;
    final int loginWay;

    LoginOrRegisterSubscriber(LoginOrRegisterFragment fragment,int loginWay){
        this.fragment = fragment;
        this.loginWay = loginWay;
    }
    @Override
    public final void onNext(Object o) {
        OkJson json = (OkJson) o;
        super.onNext(json);
        LoginOrRegisterFragment.hideLoading(fragment);
        if (json.ok) {
            // json.data is cast to both UserModel and RegisterResponse, so the reply object has to
            // be of both types.
            UserModel model = (UserModel) json.data;
            UserManager.Instance.setUser(model);
            // A non-empty nickname marks an existing profile; otherwise the avatars the server
            // offers are cached before UserInfoActivity opens.
            if (!TextUtils.isEmpty(((RegisterResponse)json.data).getNickName())) {
                PostApplication.getInstance().finishAllActivities();
                Intent intent = new Intent(fragment.getActivity(), HomeActivity.class);
                fragment.startActivity(intent);
            } else {
                UserManager.Instance.setAvatars(((RegisterResponse)json.data).getAvatarModels());
                fragment.startActivity(new Intent(fragment.getActivity(),UserInfoActivity.class));
            }
            // loginWay is saved on both success paths, after the next screen has been started.
            PrefsUtils.putInt("login_way",loginWay);
        }
    }

    @Override
    public final void onCompleted() {
        super.onCompleted();
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        LoginOrRegisterFragment.hideLoading(fragment);
        fragment.showToast(R.string.network_error);
    }
}
