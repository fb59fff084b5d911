/*
 * Holds a fixed set of method ids and answers whether a given id is one of them; MattWindow uses
 * the answer to show or hide the corner badge on each method row.
 */
package com.leo.post.ui.window.play;

public final class MattMethods {
    public static final String[] METHOD_IDS = {"alphaMix", "zoneDoubleXposure", "allAlphaDoubleXposure"};

    public static final boolean isSupportedMethod(String method) {
        // A linear scan over three entries; a null argument matches nothing, because equals(null)
        // is false.
        for (String m : METHOD_IDS) {
            if (m.equals(method)) {
                return true;
            }
        }

        return false;
    }
}
