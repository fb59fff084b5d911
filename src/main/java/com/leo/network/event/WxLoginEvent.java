/*
 * Event object carrying one int code, set through its constructor.
 */
package com.leo.network.event;

public class WxLoginEvent
{
    public int code;

    public WxLoginEvent(int code)
    {
        this.code = code;
    }
}
