/*
 * Handles the change-password response, reaching the activity through the
 * SubmitPasswordClickListener that created it. An ok response logs a success event and closes the
 * activity. A response that is not ok, completion or an error all return the reset button to idle;
 * an error also shows a network-error toast and logs a failure event.
 */
package com.leo.post.ui.activity;

import com.leo.network.model.OkJson;
import com.leo.post.R;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.ToastUtils;

final class ModifyPasswordSubscriber extends BaseSubscriber {
    private final SubmitPasswordClickListener page;

    ModifyPasswordSubscriber(SubmitPasswordClickListener page) {
        this.page = page;
    }

    @Override
    public final void onNext(Object o) {
        OkJson response = (OkJson) o;
        // BaseSubscriber's own handling runs first, before the screen reacts to the result.
        super.onNext(response);
        if (response.ok) {
            AnalyticsUtils.trackSettings("stg_chgpsw_suc");
            page.activity.finish();
        } else {
            page.activity.resetButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
        }
    }

    @Override
    public final void onCompleted() {
        super.onCompleted();
        page.activity.resetButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        ToastUtils.showToast(page.activity, R.string.login_network_error);
        AnalyticsUtils.trackSettings("stg_chgpsw_fail");
        page.activity.resetButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
    }
}
