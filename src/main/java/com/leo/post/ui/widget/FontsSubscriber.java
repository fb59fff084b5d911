/*
 * Handles the font list reply: on success, the fonts are converted and appended to mFonts, which
 * is then saved in MaterialStore and used by initFont to build the wheel.
 */
package com.leo.post.ui.widget;

import com.leo.network.model.NetFontModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.FontResponse;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.FontModel;
import com.leo.post.util.BaseSubscriber;

import java.util.List;

final class FontsSubscriber extends BaseSubscriber {
    final EditTextLayout layout;

    FontsSubscriber(EditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onNext(Object data) {
        OkJson okJson = (OkJson) data;
        // The base class sees every reply, including failed ones, before the ok check.
        super.onNext(okJson);

        if (okJson.ok) {
            FontResponse response = (FontResponse) okJson.data;
            List<NetFontModel> netFonts = response.mFonts;
            // A null list returns before the store or the wheel is updated; otherwise entries are
            // added after whatever mFonts already holds.
            if (netFonts == null) {
                return;
            }

            for (NetFontModel netFont : netFonts) {
                FontModel fontModel = new FontModel(netFont);
                layout.mFonts.add(fontModel);
            }
            MaterialStore.Instance.setFonts(layout.mFonts);
            layout.initFont();
        }
    }
}
