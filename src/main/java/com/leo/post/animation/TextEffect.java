/*
 * Contract for a text animation: draw a frame, apply a style, expose its paint, restart its clock
 * and report its duration.
 */
package com.leo.post.animation;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.leo.post.model.editor.TextStyle;

public interface TextEffect {
    void draw(Canvas canvas, CharSequence charSequence);

    void reset(TextStyle style);

    TextPaint getPaint();

    void restart();

    long getDuration();
}
