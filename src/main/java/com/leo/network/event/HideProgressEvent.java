/*
 * Event object carrying one flag, isClose, set through its constructor.
 */
package com.leo.network.event;

public class HideProgressEvent
{
    public boolean isClose = false;

    public HideProgressEvent(boolean isClose)
    {
        this.isClose = isClose;
    }
}
