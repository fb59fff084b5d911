/*
 * Contract for a sized drawing target that exposes a texture id and must be released.
 */
package com.leo.post.studio;

public interface RenderTarget {

  void setSize(int w, int h);

  void draw(Object drawable);

  void getSize(int[] sizeOut);

  int getTextureId();

  void release();
}
