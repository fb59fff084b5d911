/*
 * Consumes the server reply to a social login started in the edit flow and hides the loading view
 * before anything else in both onNext and onError. A successful reply stores the user and then
 * branches on the nickname, while a not-ok reply or a thrown error records the failure event and
 * shows the network error toast.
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
import com.leo.post.ui.activity.UserInfoActivity;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.UserManager;

/**
 * Handles the social login reply for EditLoginOrRegisterFragment. It returns to the calling activity
 * instead of opening the home screen; account is used only in failure events.
 */
final class EditLoginOrRegisterSubscriber extends BaseSubscriber{
    final EditLoginOrRegisterFragment fragment;
    final String account;
    /**
     * Saved under the login_way preference, and only after a successful reply.
     */
    final int loginWay;

    EditLoginOrRegisterSubscriber(EditLoginOrRegisterFragment fragment,String account,int loginWay){
        this.fragment = fragment;
        this.account = account;
        this.loginWay = loginWay;
    }
    @Override
    public final void onNext(Object o) {
        // The cast assumes the stream emits OkJson; any other type throws here, before the loading
        // view is hidden.
        OkJson json = (OkJson) o;
        super.onNext(json);
        EditLoginOrRegisterFragment.hideLoading(fragment);
        if (json.ok) {
            Analytics.recordSimpleEvent("z2306");
            // json.data is cast both to UserModel and to RegisterResponse below, so the reply
            // object has to be of both types.
            UserModel model = (UserModel) json.data;
            UserManager.Instance.setUser(model);
            // TextUtils.isEmpty treats null and "" alike. A nickname means the profile is
            // complete, so a LoginEvent is broadcast and the host activity closes with RESULT_OK.
            // Without one, the offered avatars are cached and UserInfoActivity opens for result
            // under request code 3 with is_from_edit set.
            if (!TextUtils.isEmpty(((RegisterResponse)json.data).getNickName())) {
                RxBus.getDefault().post(new LoginEvent());
                fragment.getActivity().setResult(Activity.RESULT_OK);
                fragment.getActivity().finish();
            } else {
                UserManager.Instance.setAvatars(((RegisterResponse)json.data).getAvatarModels());
                Intent intent = new Intent(fragment.getActivity(),UserInfoActivity.class);
                intent.putExtra("is_from_edit",true);
                fragment.getActivity().startActivityForResult(intent, 3);
            }
            // Written on both success paths, after the next screen has already been requested.
            PrefsUtils.putInt("login_way",loginWay);
        }  else {
            Analytics.recordEvent("z2307",account);
            fragment.showToast(R.string.network_error);
        }
    }

    @Override
    public final void onCompleted() {
        super.onCompleted();
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        // Repeats the event and toast of a not-ok reply, so the user sees a thrown error and a
        // rejected login the same way.
        Analytics.recordEvent("z2307",account);
        EditLoginOrRegisterFragment.hideLoading(fragment);
        fragment.showToast(R.string.network_error);
    }
}
