package com.leo.post.ui.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.leo.post.util.AnalyticsUtils;

/**
 * Taps on the avatar gallery: the slot after the preset avatars opens the image picker (its
 * result goes to the clip screen); a preset avatar is just selected.
 */
final class AvatarGalleryListener implements AdapterView.OnItemClickListener {
    final UserInfoActivity activity;

    AvatarGalleryListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions repeat every avatars.size() + 1 items; the last one of a cycle is the add slot.
        int index = position % (activity.avatars.size() + 1);
        if (index == activity.avatars.size()) {
            AnalyticsUtils.trackLoginRegister("lgn_reg_avatar_custom");
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, activity.requestPickImage);
        } else {
            activity.avatarGallery.setSelection(position);
        }
    }
}
