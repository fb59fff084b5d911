/*
 * Empty event type with only a no-argument constructor and no data.
 */
package com.leo.network.event;

public class LogOutEvent {
    // 退出登录
    public LogOutEvent()
    {

    }
}
