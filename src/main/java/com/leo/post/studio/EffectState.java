/*
 * Picture frame holder that also carries an index and sticker layouts.
 */
package com.leo.post.studio;

import java.util.ArrayList;
import java.util.List;

public final class EffectState extends PictureFrameHolder {
    public int index = 0;
    public List<StickerLayout> tracks = new ArrayList<>();
}
