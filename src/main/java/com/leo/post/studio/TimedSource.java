/*
 * A touch-handled composite listener that can restart; when added, a positive getDuration makes
 * the studio recompute its total.
 */
package com.leo.post.studio;

import com.leo.post.composite.SurfaceDrawer;

public abstract interface TimedSource
        extends SurfaceDrawer.CompositeListener, TouchHandler
{
    public abstract void restart();

    public abstract long getDuration();
}
