/*
 * Empty event type with only a no-argument constructor and no data.
 */
package com.leo.network.event;

public class RefreshHomeListEvent {
    //刷新主页面的下载素材列表
    public RefreshHomeListEvent()
    {
    }
}
