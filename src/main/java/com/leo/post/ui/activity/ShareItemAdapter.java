/*
 * Adapter for the ShareActivity target grid with one item for each entry of
 * ShareManager.shareLabelRes. Each item shows that label and the icon at the same index of
 * shareIconRes, so shareIconRes must be at least as long as shareLabelRes.
 */
package com.leo.post.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.leo.post.R;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.ShareManager;

final class ShareItemAdapter extends BaseAdapter
{
	final ShareActivity activity;
	
	ShareItemAdapter(ShareActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final int getCount()
	{
		return ShareManager.shareLabelRes.length;
	}
	
	@Override
	public final Object getItem(int position)
	{
		// The item is simply its position; share targets are looked up by that index.
		return Integer.valueOf(position);
	}
	
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public final View getView(int position , View convertView , ViewGroup parent)
	{
		ShareActivity.ItemHolder holder;
		// A new row is inflated and stores its ItemHolder as the view tag, and a recycled row
		// reuses that holder.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item , null);
			holder = activity.new ItemHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ShareActivity.ItemHolder)convertView.getTag();
		}
		
		// On screens at most 480 px wide, the icon is forced to a 50 dp square.
		if(DisplayUtil.getScreenWidth() <= 480)
		{
			holder.imageView.getLayoutParams().width = DisplayUtil.dpToPx(activity.getApplicationContext(), 50.0F);
			holder.imageView.getLayoutParams().height = holder.imageView.getLayoutParams().width;
		}
		
		holder.textView.setText(ShareManager.shareLabelRes[position]);
		holder.imageView.setImageResource(ShareManager.shareIconRes[position]);
		
		return convertView;
	}
}
