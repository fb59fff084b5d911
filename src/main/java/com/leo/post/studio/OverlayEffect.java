package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;
import com.leo.post.ui.window.play.MattMethods;

import java.io.File;

/**
 * The layer on top of the chain that blends an overlay picture with the photo or video below:
 * the matting material (an image sequence, played at 12 fps; it gives the layer its duration)
 * mixed with the picture by the play method, optionally limited by the cut region (a mask image
 * whose alpha marks the person), plus up to two caption lines. The overlay is drawn with a Canvas
 * (composeOverlay, plain Java) and reaches the shader as overlayTexture; the region is
 * regionTexture. Methods: "alphaMix" (material faded over the background), "zoneDoubleXposure"
 * (material screened into the region), "allAlphaDoubleXposure" (screened over everything); any
 * other method puts the material behind the region (the person stays in front).
 */
public class OverlayEffect extends EffectDecorator {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D overlayTexture;\n"
            + "uniform sampler2D regionTexture;\n"
            + "uniform float hasRegion;\n"
            + "uniform float mode;\n"
            + "uniform float strength;\n"
            + "void main() {\n"
            + "  vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec2 flipped = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y);\n"
            + "  vec4 over = texture2D(overlayTexture, flipped);\n"
            + "  float region = hasRegion > 0.5 ? texture2D(regionTexture, flipped).a : 0.0;\n"
            + "  vec3 screen = 1.0 - (1.0 - base.rgb) * (1.0 - over.rgb);\n"
            + "  vec3 color;\n"
            + "  if (mode < 0.5) {\n"
            + "    color = mix(mix(base.rgb, over.rgb, over.a), base.rgb, region);\n"
            + "  } else if (mode < 1.5) {\n"
            + "    color = mix(mix(base.rgb, over.rgb, over.a * strength), base.rgb, region);\n"
            + "  } else if (mode < 2.5) {\n"
            + "    color = mix(base.rgb, mix(base.rgb, screen, over.a * strength), region);\n"
            + "  } else {\n"
            + "    color = mix(base.rgb, screen, over.a * strength);\n"
            + "  }\n"
            + "  gl_FragColor = vec4(color, base.a);\n"
            + "}\n";

    private String method;
    private String materialPath = null;
    private AnimatedBitmapSource material = null;
    private String primaryText = null;
    private String secondaryText = null;
    private Bitmap region = null;
    private boolean regionChanged = false;
    private Bitmap overlay = null;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int[] overlayTexture = new int[]{0};
    private final int[] regionTexture = new int[]{0};

    public OverlayEffect(Effect next, String method) {
        super(next);
        this.method = method;
        this.strength = 1f;
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4f, 0f, 2f, 0x80000000);
    }

    /** Whether captions may be changed under this play method: the double exposures lock them. */
    public static boolean isLocked(String config) {
        return !TextUtils.isEmpty(config) && MattMethods.isSupportedMethod(config)
                && !"alphaMix".equals(config);
    }

    /** Loads the matting material (a folder of frames or an "assets:" path); null removes it. */
    public synchronized void setPath(String path) {
        if (TextUtils.equals(path, materialPath) && material != null) {
            return;
        }
        if (material != null) {
            material.release();
            material = null;
        }
        materialPath = path;
        if (!TextUtils.isEmpty(path)) {
            AnimatedBitmapSource source = new AnimatedBitmapSource();
            if (source.load(path)) {
                source.prepare();
                material = source;
            }
        }
    }

    public synchronized String getPath() {
        return materialPath;
    }

    /** Sets the play method by which the material is mixed in. */
    public synchronized void setText(String method) {
        this.method = method;
    }

    public synchronized String getMethod() {
        return method;
    }

    public synchronized void setPrimaryText(String text) {
        primaryText = text;
    }

    public synchronized void setSecondaryText(String text) {
        secondaryText = text;
    }

    public synchronized void clearText() {
        primaryText = null;
        secondaryText = null;
    }

    public synchronized String getPrimaryText() {
        return primaryText;
    }

    public synchronized String getSecondaryText() {
        return secondaryText;
    }

    /** Strength as a percent (0..100). */
    public void setStrength(int percent) {
        setStrength(percent / 100f);
    }

    /** Loads the cut region mask; an unreadable path clears it. */
    public synchronized void setRegion(String path) {
        Bitmap bitmap = !TextUtils.isEmpty(path) && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        region = bitmap;
        regionChanged = true;
    }

    public synchronized boolean hasRegion() {
        return region != null;
    }

    /** 0 material behind the region, 1 alphaMix, 2 zoneDoubleXposure, 3 allAlphaDoubleXposure. */
    synchronized int getModeIndex() {
        if ("alphaMix".equals(method)) {
            return 1;
        } else if ("zoneDoubleXposure".equals(method)) {
            return 2;
        } else if ("allAlphaDoubleXposure".equals(method)) {
            return 3;
        }
        return 0;
    }

    /**
     * Draws the current overlay (material frame stretched over the picture, captions near the
     * bottom) into a bitmap of the layer's size and returns it; null when the size is unknown.
     */
    public synchronized Bitmap composeOverlay() {
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (overlay == null || overlay.getWidth() != width || overlay.getHeight() != height) {
            overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(overlay);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (material != null) {
            material.advance();
            Bitmap frame = material.getDisplayFrame();
            if (frame != null && !frame.isRecycled()) {
                canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        float textSize = width / 16f;
        float y = height - textSize * 1.5f;
        if (!TextUtils.isEmpty(secondaryText)) {
            paint.setTextSize(textSize * 0.7f);
            canvas.drawText(secondaryText, width / 2f, y, paint);
            y -= textSize * 1.2f;
        }
        if (!TextUtils.isEmpty(primaryText)) {
            paint.setTextSize(textSize);
            canvas.drawText(primaryText, width / 2f, y, paint);
        }
        return overlay;
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected long getOwnDuration() {
        return material != null ? material.getDuration() : 0;
    }

    @Override
    protected void onDrawUniforms(int program, float time) {
        Bitmap bitmap = composeOverlay();
        if (overlayTexture[0] == 0) {
            GLES20.glGenTextures(1, overlayTexture, 0);
            GLES20.glGenTextures(1, regionTexture, 0);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "overlayTexture"), 6);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, regionTexture[0]);
        synchronized (this) {
            if (regionChanged) {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                if (region != null) {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, region, 0);
                }
                regionChanged = false;
            }
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "hasRegion"), region != null ? 1f : 0f);
        }
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "regionTexture"), 7);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "mode"), getModeIndex());
    }

    @Override
    public synchronized void reset() {
        super.reset();
        if (material != null) {
            material.reset();
        }
    }

    @Override
    public synchronized void release() {
        super.release();
        if (material != null) {
            material.release();
            material = null;
        }
        if (overlayTexture[0] != 0) {
            GLES20.glDeleteTextures(1, overlayTexture, 0);
            GLES20.glDeleteTextures(1, regionTexture, 0);
            overlayTexture[0] = 0;
            regionTexture[0] = 0;
        }
        if (overlay != null) {
            overlay.recycle();
            overlay = null;
        }
    }
}
