/*
 * Plain holder pairing a canvas color int with a layout id.
 */
package com.leo.post.model.editor;

public class CanvasAttribute {

    public int canvasColor;
    public String layoutId;
}
