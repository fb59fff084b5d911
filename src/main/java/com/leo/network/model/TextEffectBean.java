/*
 * Text effect entry with a string id and integer ios and android values.
 */
package com.leo.network.model;

public class TextEffectBean {
    public String id;
    public int ios;
    public int android;
}
