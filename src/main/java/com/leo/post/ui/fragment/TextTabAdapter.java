/*
 * RecyclerView adapter for a fixed row of text animation tabs. Each bind marks the tab as selected
 * or not by comparing it with the fragment's selectedPosition. It shows either a fixed image for
 * position 0 or an icon loaded through loadEmoji, then attaches a click listener for that
 * position.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;

/**
 * 文字动画
 */
final class TextTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  final TextFragment fragment;

  TextTabAdapter(TextFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    TextFragment.TextItemHolder holder = (TextFragment.TextItemHolder)viewHolder;
    holder.nameText.setText(this.fragment.animationNames[position]);
    // The selected tab uses selectedAnimationIcons with a bold, selected label; the others use
    // animationIcons with a normal label.
    if (position == this.fragment.selectedPosition)
    {
      holder.selectView.setVisibility(View.VISIBLE);
      holder.nameText.setSelected(true);
      holder.nameText.getPaint().setFakeBoldText(true);
      // Position 0 shows a fixed image resource in gifIv instead of loading an icon, with one
      // variant for selected and one for unselected.
      if (position == 0)
      {
        holder.gifIv.setImageResource(R.mipmap.text_none_bg_sel);
        holder.gifView.setVisibility(View.GONE);
        holder.gifIv.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.gifView.setVisibility(View.VISIBLE);
        holder.gifIv.setVisibility(View.GONE);
        this.fragment.loadEmoji(this.fragment.selectedAnimationIcons[position], holder.gifView);
      }
    }
    else
    {
      holder.selectView.setVisibility(View.GONE);
      holder.nameText.setSelected(false);
      holder.nameText.getPaint().setFakeBoldText(false);
      if (position == 0)
      {
        holder.gifIv.setImageResource(R.mipmap.text_none_bg);
        holder.gifView.setVisibility(View.GONE);
        holder.gifIv.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.gifView.setVisibility(View.VISIBLE);
        holder.gifIv.setVisibility(View.GONE);
        this.fragment.loadEmoji(this.fragment.animationIcons[position], holder.gifView);
      }
    }

    holder.itemView.setOnClickListener(new TextTabClickListener(this, position));
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.htext_item, (ViewGroup)null);
    return this.fragment.new TextItemHolder(view);
  }

  @Override
  public final int getItemCount()
  {
    // The count is fixed at 11, so animationNames and both icon arrays need at least 11 entries,
    // or binding throws ArrayIndexOutOfBoundsException.
    return 11;
  }
}
