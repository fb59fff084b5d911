/*
 * Collects the visible text of a view tree, and renders an activity's window to a PNG for looking
 * at screens after a test.
 */
package com.leo.post;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a screen shows: the text of its visible views, and a PNG of its window under target/screens. */
public final class Screens {

    private Screens() {
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    /**
     * Walks depth-first in child order. An invisible or gone view hides its whole subtree, and
     * TextViews with empty text are skipped.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's name and text and writes target/screens/NAME.png; returns the PNG. */
    public static File dump(Activity activity, String name) throws IOException {
        // A few frames, for the window's layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(root));
        // Bitmap.createBitmap rejects zero sizes, so a window not yet laid out still gives a 1x1
        // image.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; mkdirs does nothing when the folder already
        // exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        // A file of the same name from an earlier run is overwritten.
        File png = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(png);
        try {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("   screen written to " + png.getPath());
        return png;
    }
}
