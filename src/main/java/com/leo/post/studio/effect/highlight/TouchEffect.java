package com.leo.post.studio.effect.highlight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;

import java.io.File;
import java.util.Arrays;

/**
 * Base of the motion effects made by studio.EffectFactory. A resource directory (the unpacked
 * effect zip) holds the effect's mask images; they are played as a 12 fps sequence on the
 * maskTexture sampler, and a directory without images leaves the sampler unbound. Subclasses give
 * the shader and the length of their animation cycle.
 */
public abstract class TouchEffect extends EffectDecorator {

    protected static final String MASK_SAMPLER = "maskTexture";
    private static final int MASK_FPS = 12;
    protected final String resDir;
    private int maskCount = 0;

    public TouchEffect(Effect effect) {
        this(effect, null);
    }

    public TouchEffect(Effect effect, String resDir) {
        super(effect);
        this.resDir = resDir;
        loadMasks();
    }

    private void loadMasks() {
        if (TextUtils.isEmpty(resDir)) {
            return;
        }
        File dir = new File(resDir);
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            String lower = name.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, name).getAbsolutePath());
                if (bitmap != null) {
                    addTexture(MASK_SAMPLER, bitmap);
                    maskCount++;
                }
            }
        }
    }

    public final int getMaskCount() {
        return maskCount;
    }

    @Override
    protected int selectTexture(String name, float time) {
        if (MASK_SAMPLER.equals(name) && maskCount > 1) {
            return ((int) (time * MASK_FPS)) % maskCount;
        }
        return -1;
    }

    /** A mask sequence sets the cycle to its own length when that is longer. */
    @Override
    protected long getOwnDuration() {
        long maskDuration = maskCount > 1 ? maskCount * 1000L / MASK_FPS : 0;
        return Math.max(getCycle(), maskDuration);
    }

    /** Length of the effect's animation cycle in ms; 0 for a static effect. */
    protected abstract long getCycle();
}
