/*
 * Stand-in for Baidu Mobile Stat (com.baidu.mobstat), which no registry serves; written from the
 * project's callers. When StatService sends its logs.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
    /** At each app start. */
    APP_START,
    /** Once a day. */
    ONCE_A_DAY,
    /** Every given number of hours. */
    SET_TIME_INTERVAL
}
