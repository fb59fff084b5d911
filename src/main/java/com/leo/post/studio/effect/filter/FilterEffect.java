package com.leo.post.studio.effect.filter;

import com.leo.post.model.editor.Filter;
import com.leo.post.studio.effect.Effect;

/**
 * An effect whose pass is a loadable colour filter (see FilterFboRenderer); a null filter is the
 * pass-through shader.
 */
public interface FilterEffect extends Effect {

    void setFilter(Filter filter);
}
