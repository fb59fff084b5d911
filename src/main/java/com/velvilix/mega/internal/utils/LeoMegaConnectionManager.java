/*
 * Process-wide connectivity watcher. The first getInstance builds the singleton and registers one
 * broadcast receiver for CONNECTIVITY_ACTION on the application context. On each broadcast that
 * finds a connected network, every listener added so far gets onNetworkAvailable on the thread
 * that delivers the broadcast.
 */
package com.velvilix.mega.internal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Written for this project (the class was missing): watches connectivity changes and tells its
 * listeners each time a network becomes available.
 */
public final class LeoMegaConnectionManager {
    private static volatile LeoMegaConnectionManager instance;
    private final Context context;
    private final List<ConnectivityListener> listeners = new ArrayList<ConnectivityListener>();

    private LeoMegaConnectionManager(Context context) {
        // The application context outlives any activity passed in, so the singleton does not keep
        // a screen alive; the raw context is used only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Broadcasts also arrive when the network is lost; only those where a connected
                // network is found reach listeners.
                if (NetworkUtils.isNetworkAvailable(ctx)) {
                    notifyNetworkAvailable();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used, and
     * later contexts are ignored.
     */
    public static LeoMegaConnectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LeoMegaConnectionManager.class) {
                if (instance == null) {
                    instance = new LeoMegaConnectionManager(context);
                }
            }
        }
        return instance;
    }

    public void addListener(ConnectivityListener listener) {
        synchronized (listeners) {
            // Null and already-added listeners (by equals) are skipped, so a listener is called
            // once per broadcast.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private void notifyNetworkAvailable() {
        // Listeners are called on a snapshot taken outside the lock, so a listener that adds
        // another causes neither a deadlock nor a ConcurrentModificationException; the new
        // listener is first called on the next broadcast.
        List<ConnectivityListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<ConnectivityListener>(listeners);
        }
        for (ConnectivityListener listener : copy) {
            listener.onNetworkAvailable();
        }
    }

    public interface ConnectivityListener {
        void onNetworkAvailable();
    }
}
