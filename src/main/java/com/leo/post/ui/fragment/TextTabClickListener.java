/*
 * Click listener for one text animation tab, holding the position it was bound with: it scrolls
 * the tab list smoothly to that position and asks the fragment to change the selection to it.
 */
package com.leo.post.ui.fragment;

import android.view.View;

/**
 * 文字
 */
final class TextTabClickListener implements View.OnClickListener
{
  final TextTabAdapter adapter;

  final int position;

  TextTabClickListener(TextTabAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View view)
  {
    this.adapter.fragment.recyclerView.smoothScrollToPosition(this.position);
    this.adapter.fragment.changeSelect(this.position);
    if (this.adapter.fragment.editorCallback != null)
    {
      TextFragment.TextEditorListener listener = this.adapter.fragment.editorCallback;
      String[] names = this.adapter.fragment.animationNames;
    }

  }
}
