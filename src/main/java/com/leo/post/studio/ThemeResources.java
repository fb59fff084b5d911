/*
 * Lazily creates one shared instance bound to the application context, which reads the theme's
 * background color, text color and default text size from resources. Each getter looks its value
 * up again on every call.
 */
package com.leo.post.studio;

import android.content.Context;
import android.support.annotation.ColorInt;

import com.leo.post.R;
import com.leo.post.app.PostApplication;

public final class ThemeResources {
    private static ThemeResources instance;
    private Context context;

    static {
        ThemeResources.instance = null;
    }

    public static ThemeResources getInstance() {
        if (ThemeResources.instance == null) {
            ThemeResources.instance = new ThemeResources(PostApplication.getInstance());
        }
        return ThemeResources.instance;
    }

    private ThemeResources(final Context context) {
        this.context = context;
    }

    @ColorInt
    public final int getBackgroundColor() {
        return this.context.getResources().getColor(R.color.c17);
    }

    @ColorInt
    public final int getTextColor() {
        return this.context.getResources().getColor(R.color.text_color1);
    }

    public final float getDefaultTextSize() {
        // getDimensionPixelSize returns whole pixels as an int, which is widened to float here.
        return this.context.getResources().getDimensionPixelSize(R.dimen.default_text_size);
    }
}
