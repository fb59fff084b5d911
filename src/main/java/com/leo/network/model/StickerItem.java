/*
 * Plain sticker placement holder: id, float size and position arrays, and an integer rotation.
 */
package com.leo.network.model;

public class StickerItem {
    public String id;

    public float[] size;
    public float[] position;
    public int rotate;
}
