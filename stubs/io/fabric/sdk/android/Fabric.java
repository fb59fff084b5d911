/*
 * Compile-only stand-in for Twitter Kit / Fabric (no registry serves them); written from the
 * project's callers. At run time it does no Twitter login: the login button reports a failure.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Keeps the kits for the app; the last call wins. */
    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(context, Collections.unmodifiableList(Arrays.asList(kits)));
        return singleton;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
