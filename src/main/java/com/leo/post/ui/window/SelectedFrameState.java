/*
 * Process-wide store of the current frame id, frame name, style id and filter id, each with at
 * most one listener. A setter stores the value and then calls that value's listener with it, even
 * when the value is unchanged or null. Listeners are held weakly, so whoever registers one must
 * keep it referenced, as FrameWindow does with its EditListener field. Registering another
 * listener replaces the previous one.
 */
package com.leo.post.ui.window;

import java.lang.ref.WeakReference;

public final class SelectedFrameState {

    private static String frameId;
    private static String frameName;
    private static String styleId;
    private static String filterId;
    /**
     * These start out empty, so setters called before any registration notify nobody.
     */
    private static WeakReference<SelectionListener> frameListener = new WeakReference<SelectionListener>(null);
    private static WeakReference<SelectionListener> frameNameListener = new WeakReference<SelectionListener>(null);
    private static WeakReference<SelectionListener> styleListener = new WeakReference<SelectionListener>(null);
    private static WeakReference<SelectionListener> filterListener = new WeakReference<SelectionListener>(null);

    public static void setFrameListener(SelectionListener listener) {
        frameListener = new WeakReference<SelectionListener>(listener);
    }

    public static void setFrameNameListener(SelectionListener listener) {
        frameNameListener = new WeakReference<SelectionListener>(listener);
    }

    public static void setStyleListener(SelectionListener listener) {
        styleListener = new WeakReference<SelectionListener>(listener);
    }

    public static void setFilterListener(SelectionListener listener) {
        filterListener = new WeakReference<SelectionListener>(listener);
    }

    /**
     * The field is written before the listener runs, so getFrameId() inside the callback already
     * returns the new id.
     */
    public static void setFrameId(String id) {
        frameId = id;
        SelectionListener listener = frameListener.get();
        if (listener != null) {
            listener.onSelectionChanged(frameId);
        }
    }

    public static void setFrameName(String name) {
        frameName = name;
        SelectionListener listener = frameNameListener.get();
        if (listener != null) {
            listener.onSelectionChanged(frameName);
        }
    }

    public static void setStyleId(String id) {
        styleId = id;
        SelectionListener listener = styleListener.get();
        if (listener != null) {
            listener.onSelectionChanged(styleId);
        }
    }

    public static void setFilterId(String id) {
        filterId = id;
        SelectionListener listener = filterListener.get();
        if (listener != null) {
            listener.onSelectionChanged(filterId);
        }
    }

    public static String getFrameId() {
        return frameId;
    }

    public static String getFrameName() {
        return frameName;
    }

    public static String getStyleId() {
        return styleId;
    }

    public static String getFilterId() {
        return filterId;
    }

    /**
     * Only the values are reset: listeners stay registered and none is notified.
     */
    public static void clearAll() {
        frameId = null;
        frameName = null;
        styleId = null;
        filterId = null;
    }

    /**
     * Receives the new value, which may be null or empty.
     */
    public interface SelectionListener {
        void onSelectionChanged(String selected);
    }
}
