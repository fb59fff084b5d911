/*
 * Forwards login results to the LoginListener registered on the manager; with no listener set,
 * results are dropped. LeoMega.getManager throws IllegalStateException if LeoMega has not been
 * initialized.
 */
package com.velvilix.mega.internal;

import com.velvilix.mega.AccountProxy;
import com.velvilix.mega.LeoMega;
import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.LeoMegaManager;

public final class LeoMegaCallbacks {
    public static void onLoginSuccess(AccountProxy proxy) {
        LeoMegaManager.LoginListener listener = LeoMega.getManager().getListener();
        if (listener != null) listener.onLoginSuccess(proxy);
    }

    public static void onLoginFailure(AccountProxy proxy, String msg) {
        LeoMegaManager.LoginListener listener = LeoMega.getManager().getListener();
        if (listener != null) {
            new LeoMegaException(msg);
            listener.onLoginFailure(proxy);
        }
    }
}
