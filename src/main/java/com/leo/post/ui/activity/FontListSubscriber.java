/*
 * Handles the font list response. When ok is set and the list is non-null, each network font is
 * wrapped as a FontModel and appended to the activity's fonts, the list is stored in
 * MaterialStore, and the font wheel is set up. A failed response or a null list changes nothing.
 */
package com.leo.post.ui.activity;

import com.leo.network.model.NetFontModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.FontResponse;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.FontModel;
import com.leo.post.util.BaseSubscriber;

import java.util.List;

final class FontListSubscriber extends BaseSubscriber {
    final EditTextActivity activity;

    FontListSubscriber(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(Object o) {
        OkJson okJson = (OkJson) o;
        // The base subscriber sees the response before it is unpacked here.
        super.onNext(okJson);
        if (okJson.ok) {
            FontResponse fontResponse = (FontResponse) okJson.data;
            List<NetFontModel> fontList = fontResponse.mFonts;
            if (fontList != null) {
                for (NetFontModel font : fontList) {
                    FontModel fontModel = new FontModel(font);
                    // Entries are appended, not replaced, so a second delivery adds the same fonts
                    // again.
                    activity.fonts.add(fontModel);
                }
                MaterialStore.Instance.setFonts(activity.fonts);
                activity.setupFontWheel();
            }
        }
    }
}
