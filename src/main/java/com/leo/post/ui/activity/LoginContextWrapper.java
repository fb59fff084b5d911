/*
 * Wraps the login screen's base context and changes how one system service is resolved. Every
 * other service name goes to the wrapped context unchanged.
 */
package com.leo.post.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;

final class LoginContextWrapper extends ContextWrapper {
    final LoginActivity activity;

    LoginContextWrapper(LoginActivity activity, Context base) {
        super(base);
        this.activity = activity;
    }

    // The audio service is taken from the application context.
    @Override
    public final Object getSystemService(String name) {
        // Compared from the literal side, so a null name falls through to the base context instead
        // of throwing.
        if ("audio".equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }
}
