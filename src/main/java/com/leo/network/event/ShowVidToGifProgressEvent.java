/*
 * Event object carrying one flag, isShow, set through its constructor.
 */
package com.leo.network.event;

public class ShowVidToGifProgressEvent {
    public boolean isShow = false;

    public ShowVidToGifProgressEvent(boolean isShow)
    {
        this.isShow = isShow;
    }
}
