package com.leo.post.ui.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * "User agreement" in the profile screen's consent line: opens the agreement page.
 */
final class UserAgreementSpan extends ClickableSpan {
    final UserInfoActivity activity;

    UserAgreementSpan(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra("title", "User Agreement");
        intent.putExtra("url", "file:///android_asset/user_agreement.html");
        activity.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The colour comes from the ForegroundColorSpan over the same range.
        ds.setUnderlineText(false);
    }
}
