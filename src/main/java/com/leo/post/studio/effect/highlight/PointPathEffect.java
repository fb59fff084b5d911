package com.leo.post.studio.effect.highlight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.leo.post.model.ListPackage;
import com.leo.post.studio.effect.Effect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A motion effect that follows the tracks the user drew ("riffle", "highlight", "mosaic") or a
 * painted region (a mask image; its alpha marks the area). Track points are picture fractions
 * (0..1 from the top left); up to MAX_POINTS of them, spread evenly over all strokes, reach the
 * shader as points[] with pointCount, and the region as regionTexture with hasRegion = 1.
 */
public abstract class PointPathEffect extends TouchEffect {

    public static final int MAX_POINTS = 32;
    protected static final String REGION_SAMPLER = "regionTexture";
    /** Fragment shader part: the uniforms set here and trackWeight(uv, radius), 1 on the tracks or region. */
    protected static final String TRACK_WEIGHT = "uniform vec2 points[32];\n"
            + "uniform int pointCount;\n"
            + "uniform sampler2D regionTexture;\n"
            + "uniform float hasRegion;\n"
            + "float trackWeight(vec2 uv, float radius) {\n"
            + "  float w = 0.0;\n"
            + "  for (int i = 0; i < 32; i++) {\n"
            + "    if (i >= pointCount) break;\n"
            + "    w = max(w, 1.0 - smoothstep(radius * 0.5, radius, distance(uv, points[i])));\n"
            + "  }\n"
            + "  if (hasRegion > 0.5) w = max(w, texture2D(regionTexture, vec2(uv.x, 1.0 - uv.y)).a);\n"
            + "  return w;\n"
            + "}\n";
    private final float[] points = new float[MAX_POINTS * 2];
    private int pointCount = 0;
    private boolean hasRegion = false;
    private List<ListPackage<PointF>> paths = new ArrayList<>();

    public PointPathEffect(Effect effect) {
        super(effect);
    }

    public PointPathEffect(Effect effect, String resDir) {
        super(effect, resDir);
    }

    public synchronized void setPaths(List<ListPackage<PointF>> paths) {
        this.paths = paths != null ? paths : new ArrayList<ListPackage<PointF>>();
        List<PointF> all = new ArrayList<>();
        for (ListPackage<PointF> stroke : this.paths) {
            if (stroke == null) {
                continue;
            }
            for (Object o : stroke) {
                if (o instanceof PointF) {
                    all.add((PointF) o);
                }
            }
        }
        int count = Math.min(all.size(), MAX_POINTS);
        for (int i = 0; i < count; i++) {
            // Evenly spaced picks keep the whole length of long tracks.
            PointF p = all.get(count == all.size() ? i : (int) ((long) i * all.size() / count));
            points[i * 2] = p.x;
            points[i * 2 + 1] = 1f - p.y;
        }
        pointCount = count;
    }

    public synchronized List<ListPackage<PointF>> getPaths() {
        return paths;
    }

    /**
     * Loads the painted region image; an empty or unreadable path keeps the current region.
     */
    public void loadPoints(String regionPath) {
        if (TextUtils.isEmpty(regionPath) || !new File(regionPath).isFile()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(regionPath);
        if (bitmap != null) {
            addTexture(REGION_SAMPLER, bitmap);
            hasRegion = true;
        }
    }

    public final boolean hasRegion() {
        return hasRegion;
    }

    public final synchronized int getPointCount() {
        return pointCount;
    }

    @Override
    protected int selectTexture(String name, float time) {
        if (REGION_SAMPLER.equals(name)) {
            // The latest region wins.
            return getTextureCount(REGION_SAMPLER) - 1;
        }
        return super.selectTexture(name, time);
    }

    @Override
    protected void onDrawUniforms(int program, float time) {
        synchronized (this) {
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "pointCount"), pointCount);
            if (pointCount > 0) {
                GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "points"), pointCount, points, 0);
            }
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "hasRegion"), hasRegion ? 1f : 0f);
    }
}
