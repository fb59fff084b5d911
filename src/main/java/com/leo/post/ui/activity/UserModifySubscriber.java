/*
 * Handles the server's reply to the profile submit from UserInfoActivity. On an ok reply it copies
 * the returned user into UserManager. It then starts an avatar upload on its own thread when an
 * own picture was chosen, posts LoginEvent and leaves the screen. A failed reply or an error shows
 * a toast and keeps the screen open.
 */
package com.leo.post.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.leo.network.bus.RxBus;
import com.leo.network.event.LoginEvent;
import com.leo.network.event.UserEvent;
import com.leo.network.model.OkJson;
import com.leo.network.model.UserModel;
import com.leo.network.response.UpdateResponse;
import com.leo.post.R;
import com.leo.post.upload.ProgressListener;
import com.leo.post.upload.UploadTask;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;

/**
 * Reply to the profile submit. On success the profile is stored, an own avatar picture is
 * uploaded with the token the server gave (as in settings), LoginEvent is posted and the user goes
 * on: back to the editor with RESULT_OK, or to the Me screen. The confirm button stops loading in
 * every case.
 */
final class UserModifySubscriber extends BaseSubscriber {
    final UserInfoActivity activity;
    final String avatarId;
    /**
     * Byte length of the own avatar file, 0 when a preset was chosen. It is passed on to the
     * upload.
     */
    final int length;

    UserModifySubscriber(UserInfoActivity activity, String avatarId, int length) {
        this.activity = activity;
        this.avatarId = avatarId;
        this.length = length;
    }

    @Override
    public final void onNext(Object obj) {
        OkJson<UpdateResponse> result = (OkJson<UpdateResponse>) obj;
        // The base class sees the reply before any checks here.
        super.onNext(result);
        // Loading stops before any branch, so the failure return below also resets the button.
        UserInfoActivity.stopLoading(activity, result.ok);
        if (!result.ok) {
            ToastUtils.showToast(activity, R.string.modify_fail);
            return;
        }
        // The stored profile is updated only when the reply carries a user.
        UserModel user = result.data == null ? null : result.data.getUser();
        if (user != null) {
            UserManager.Instance.setNickName(user.getNickName());
            UserManager.Instance.setGender(user.getGender());
            UserManager.Instance.setBirthday(user.getBirthday());
            UserManager.Instance.setAvatar(user.getAvatar());
        }
        // Only an own picture is uploaded. For example, a chosen preset gives a non-empty
        // avatarId, so nothing is uploaded.
        if (TextUtils.isEmpty(avatarId) && !TextUtils.isEmpty(activity.avatarPath) && result.data != null) {
            final String path = activity.avatarPath;
            final String token = result.data.getToken();
            final int partLength = result.data.getPartLength();
            // The upload runs on a separate thread and is not waited for, so the screen finishes
            // right away.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new UploadTask(new ProgressListener() {
                        @Override
                        public void onProgress(int status, int percent) {
                            // 2 = done: the stored avatar url was updated by the upload.
                            if (status == 2) {
                                UserEvent event = new UserEvent();
                                event.avatarUrl = UserManager.Instance.getUser().getAvatar();
                                RxBus.getDefault().post(event);
                            }
                        }
                    }, null).uploadAvatar(path, token, partLength, length);
                }
            }).start();
        }
        // LoginEvent is posted without waiting for the avatar upload. A later UserEvent carries
        // the new avatar URL.
        RxBus.getDefault().post(new LoginEvent());
        // From the editor, the screen just returns RESULT_OK; otherwise it opens MeActivity with
        // from=1.
        if (activity.isFromEdit) {
            activity.setResult(Activity.RESULT_OK);
        } else {
            Intent intent = new Intent(activity, MeActivity.class);
            intent.putExtra("from", 1);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        // On an error the button stops loading with false, the same as a failed reply.
        UserInfoActivity.stopLoading(activity, false);
        ToastUtils.showToast(activity, R.string.modify_fail);
    }
}
