/*
 * A clickable span that opens the bundled privacy page in HelpActivity. The page's title and a
 * local asset URL are passed as extras.
 */
package com.leo.post.ui.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * "Privacy policy" in the profile screen's consent line: opens the privacy page.
 */
final class PrivacyAgreementSpan extends ClickableSpan {
    final UserInfoActivity activity;

    PrivacyAgreementSpan(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra("title", "Privacy Policy");
        intent.putExtra("url", "file:///android_asset/privacy.html");
        activity.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Only the underline is turned off; colour and other paint settings stay as the text gives
        // them.
        ds.setUnderlineText(false);
    }
}
