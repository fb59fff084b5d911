package com.leo.post.ui.widget;

/**
 * Written for this project (the class was missing): the scroll listener type LeoScrollView keeps;
 * LeoScrollView never calls it, so it declares nothing.
 */
public interface ScrollListener {
}
