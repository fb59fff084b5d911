/*
 * Empty event class; its type alone is the message, with no data.
 */
package com.leo.network.event;

public class LoadBitmapEvent {
}
