/*
 * Handles the register reply. On success it records an analytics event, stores the returned user
 * and avatars in UserManager and opens UserInfoActivity, for a result with request code 3 and
 * "is_from_edit" when the fragment came from editing, or as a plain start otherwise. A bad reply
 * records a failure event and picks its toast from the reply's reason.
 */
package com.leo.post.ui.fragment;

import android.content.Intent;

import com.leo.network.model.OkJson;
import com.leo.network.response.RegisterResponse;
import com.leo.post.R;
import com.leo.post.ui.activity.UserInfoActivity;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.UserManager;

/**
 * Result of the register call. Every failure path resets the button to idle, enables it and calls
 * setInputEnabled(true).
 */
final class RegisterSubscriber extends BaseSubscriber {

  final RegisterFragment fragment;

  RegisterSubscriber(RegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onCompleted() {
    super.onCompleted();
  }

  @Override public final void onError(Throwable e) {
    // BaseSubscriber's own onError runs before the fragment's form is restored.
    super.onError(e);
    AnalyticsUtils.trackLoginRegister("lgn_reg_email_fail");
    fragment.showToast(R.string.network_error);
    RegisterFragment.setInputEnabled(fragment, true);
    fragment.okButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
    fragment.okButton.setEnabled(true);
  }

  @Override public final void onNext(Object obj) {
    OkJson<RegisterResponse> result = (OkJson<RegisterResponse>) obj;
    super.onNext(result);
    // The button is enabled again on success too, but its status stays loading while
    // UserInfoActivity opens.
    fragment.okButton.setEnabled(true);
    if (result.ok) {
      AnalyticsUtils.trackLoginRegister("lgn_reg_email_suc");
      UserManager.Instance.setUser(result.data);
      UserManager.Instance.setAvatars(result.data.getAvatarModels());
      if (fragment.fromEdit) {
        Intent intent = new Intent(fragment.getActivity(), UserInfoActivity.class);
        intent.putExtra("is_from_edit", true);
        // Started on the activity, so the result with code 3 is delivered to the activity and not
        // to this fragment.
        fragment.getActivity().startActivityForResult(intent, 3);
      } else {
        fragment.startActivity(new Intent(fragment.getActivity(), UserInfoActivity.class));
      }
    } else {
      AnalyticsUtils.trackLoginRegister("lgn_reg_email_fail");
      // Reason 485 shows the been_registered toast; any other non-ok reason shows the generic
      // register_fail toast.
      if (result.reason == 485) {
        fragment.showToast(R.string.been_registered);
      } else {
        fragment.showToast(R.string.register_fail);
      }
      RegisterFragment.setInputEnabled(fragment, true);
      fragment.okButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
      fragment.okButton.setEnabled(true);
    }
  }
}
