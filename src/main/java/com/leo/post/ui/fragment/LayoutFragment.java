/*
 * Shows a horizontal list of layouts and a row of six text-color swatches, with cancel and confirm
 * buttons, inside a host that must implement FragmentInteractionListener. Layouts come from
 * MaterialStore; when it holds none, they are fetched from the server and the result goes to
 * LayoutSubscriber on the main thread. A swatch tap marks it with a check image and posts a COLOR
 * EditAttribute on RxBus, while selectColor only moves the mark to match a color set elsewhere.
 * Cancel posts CANVAS_RESTORE before telling the host, and confirm only tells the host.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leo.network.RequestClient;
import com.leo.network.bus.RxBus;
import com.leo.post.R;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.LayoutModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.widget.DividerItemDecoration;
import com.leo.post.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LayoutFragment extends Fragment implements View.OnClickListener{
	/**
	 * Each child is a LinearLayout for one swatch, in the same order as colors; a swatch shows as
	 * selected by holding a check ImageView as its only child.
	 */
	private LinearLayout mColorLayout;
	private FragmentInteractionListener listener;
	private RecyclerView recyclerView;
	private View mBottom;
	/**
	 * Index into colors of the marked swatch, -1 before any choice; the default check added in
	 * onViewCreated leaves it at -1, so a first tap on swatch 0 still posts a COLOR event.
	 */
	private int selectedColor = -1;
	/**
	 * Position in models of the highlighted layout, -1 for none; this field and models are
	 * package-private, so classes in this package can read them.
	 */
	int selectedIndex = -1;
	List<LayoutModel> models = new ArrayList<LayoutModel>();
	
	/**
	 * Entry i is the resource for swatch child i and for id color(i+1) in onClick;
	 * getResources().getColor turns it into the value that is posted or compared.
	 */
	private int[] colors = new int[]{//color white
									R.color.text_color1,R.color.text_color2,
									R.color.text_color3,R.color.text_color4,
									R.color.text_color5,R.color.text_color6};
	/**
	 * Set only when the network fetch starts, and released in onDetach.
	 */
	private Subscription subscription;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBottom = view.findViewById(R.id.bottom_layout);
		mColorLayout = (LinearLayout) view.findViewById(R.id.color_layout);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
		view.findViewById(R.id.color1).setOnClickListener(this);
		view.findViewById(R.id.color2).setOnClickListener(this);
		view.findViewById(R.id.color3).setOnClickListener(this);
		view.findViewById(R.id.color4).setOnClickListener(this);
		view.findViewById(R.id.color5).setOnClickListener(this);
		view.findViewById(R.id.color6).setOnClickListener(this);
		view.findViewById(R.id.layout_cancel_tv).setOnClickListener(this);
		view.findViewById(R.id.layout_confirm_tv).setOnClickListener(this);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.color.transparent, DisplayUtil.dpToPx(getActivity(), 2.6f)));
		// adapter is built in its field initializer, so it already exists when the view is set up.
		recyclerView.setAdapter(adapter);
		// Marks the first swatch as selected by default, without posting any event.
		ImageView defaultIv= new ImageView(getActivity().getApplicationContext());
		defaultIv.setImageResource(R.mipmap.color_white_selected);
		((LinearLayout)mColorLayout.getChildAt(0)).addView(defaultIv);
		models.addAll(MaterialStore.Instance.getLayouts());
		// notifyDataSetChanged below runs at once, so when the store is empty the list stays empty
		// until the fetch result arrives.
		if(models.size()==0){
			//从网络获取
			subscription = RequestClient.Instance.getPosttoServiceApi().getLayouts(HeaderFactory.create())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new LayoutSubscriber(this));
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof FragmentInteractionListener) {
			listener = (FragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
		// Stops a fetch that is still running from delivering its result after the fragment is
		// detached.
		if(subscription!=null&&!subscription.isUnsubscribed()){
			subscription.unsubscribe();
		}
	}
	
	/**
	 * Runs only when a swatch is tapped, and does nothing when that swatch is already marked. For
	 * example, tapping color3 calls it with 2: children 0, 1, 3, 4 and 5 are emptied, child 2 gets
	 * the color_other_selected icon, selectedColor becomes 2, and the resolved value of colors[2]
	 * is posted. color must be below colors.length.
	 */
	private void updateColorSelection(int color){
		if(color != selectedColor){
			int child = mColorLayout.getChildCount();
			for (int i = 0; i<child;i++){
				if(i == color){
					ImageView iv= new ImageView(getActivity().getApplicationContext());
					if(color==0){//白色使用不同的选中图标
						iv.setImageResource(R.mipmap.color_white_selected);
					}else{
						iv.setImageResource(R.mipmap.color_other_selected);
					}
					((LinearLayout)mColorLayout.getChildAt(i)).removeAllViews();
					((LinearLayout)mColorLayout.getChildAt(i)).addView(iv);
				}else{
					((LinearLayout)mColorLayout.getChildAt(i)).removeAllViews();
				}
			}
			selectedColor = color;
			int txtColor = getResources().getColor(colors[color]);
			EditAttribute attribute = new EditAttribute();
			attribute.setType(EditAttribute.AttributeType.COLOR);
			attribute.setColor(txtColor);
			RxBus.getDefault().post(attribute);
		}
	}
	
	/**
	 * Maps a resolved color value back to a swatch index and moves the mark there, but posts
	 * nothing, so syncing from outside does not echo back over RxBus. If there is no match, or the
	 * match is already marked, it returns with no change; if two resources resolve to the same
	 * value, the last index wins.
	 */
	public void selectColor(int color){
		int index = -1;
		for(int i=0;i<colors.length;i++){
			if(getResources().getColor(colors[i]) == color){
				index = i;
			}
		}
		if(index == selectedColor||index==-1){
			return;
		}
		int child = mColorLayout.getChildCount();
		for (int i = 0; i<child;i++){
			if(i == index){
				ImageView iv= new ImageView(getActivity().getApplicationContext());
				if(index==0){//白色使用不同的选中图标
					iv.setImageResource(R.mipmap.color_white_selected);
				}else{
					iv.setImageResource(R.mipmap.color_other_selected);
				}
				((LinearLayout)mColorLayout.getChildAt(i)).removeAllViews();
				((LinearLayout)mColorLayout.getChildAt(i)).addView(iv);
			}else{
				((LinearLayout)mColorLayout.getChildAt(i)).removeAllViews();
			}
		}
		selectedColor = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.color1:
				updateColorSelection(0);
				break;
			case R.id.color2:
				updateColorSelection(1);
				break;
			case R.id.color3:
				updateColorSelection(2);
				break;
			case R.id.color4:
				updateColorSelection(3);
				break;
			case R.id.color5:
				updateColorSelection(4);
				break;
			case R.id.color6:
				updateColorSelection(5);
				break;
			// The restore event is posted before the host is notified.
			case R.id.layout_cancel_tv:
				EditAttribute attribute = new EditAttribute();
				attribute.setType(EditAttribute.AttributeType.CANVAS_RESTORE);
				RxBus.getDefault().post(attribute);
				listener.onFragmentInteraction(273);
				break;
			case R.id.layout_confirm_tv:
				listener.onFragmentInteraction(273);
				break;
		}
	}

	/**
	 * Null until onViewCreated has run.
	 */
	public View getmBottom() {
		return mBottom;
	}
	
	/**
	 * Refreshes only the old row and the new row; for example, going from 1 to 4 calls
	 * notifyItemChanged for 1 and then for 4.
	 */
	public void changeSelect(int index){
		if(index != selectedIndex){
			int oldIndex = selectedIndex; 
			selectedIndex = index;
			adapter.notifyItemChanged(oldIndex);
			adapter.notifyItemChanged(selectedIndex);
		}
	}
	
	/**
	 * Finds the layout whose getMId equals key, with the last match winning. An empty key, an
	 * empty list or no match leaves the selection as it is.
	 */
	public void changeSelect(String key){
		int index = -1;
		if(!TextUtils.isEmpty(key)&&!models.isEmpty()){
			for(int i=0;i<models.size();i++){
				if(key.equals(models.get(i).getMId())){
					index = i;
				}
			}
		}
		if(index!=-1){
			changeSelect(index);
		}
	}
	
	/**
	 * Holds one row's image and the view that marks the row as selected.
	 */
	final class ColorHolder extends RecyclerView.ViewHolder{
		ImageView gifImage;
		View selectView;
		public ColorHolder(View itemView) {
			super(itemView);
			gifImage = (ImageView)itemView.findViewById(R.id.tv_gif);
			selectView = itemView.findViewById(R.id.select_view);
		}
	}
	
	//布局列表适配器
	RecyclerView.Adapter<ColorHolder> adapter = new LayoutAdapter(this);
}
