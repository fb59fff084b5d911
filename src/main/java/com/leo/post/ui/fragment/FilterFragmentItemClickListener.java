/*
 * Click handler for one filter cell. It scrolls the filter list to the cell, marks the cell
 * selected, and posts a filter EditAttribute on the default RxBus. Position 0 posts a fresh model
 * with an empty name, and any other position posts the cell's own model.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.bus.RxBus;
import com.leo.post.app.AppDirs;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.editor.EditAttribute;

import java.io.File;

final class FilterFragmentItemClickListener implements View.OnClickListener {

	final FilterFragmentAdapter owner; 
	final int position;
	final FiltterModel model;
	
	FilterFragmentItemClickListener(FilterFragmentAdapter adapter, int position, FiltterModel model) {
		this.owner = adapter;
		this.position = position;
		this.model = model;
	}
	
	@Override
	public final void onClick(View v) {
        owner.fragment.recycler.smoothScrollToPosition(position);
        owner.fragment.changeSelect(position);
        if (position == 0) {
            FiltterModel emptyModel = new FiltterModel();
            emptyModel.setMName("");
            EditAttribute attribute = new EditAttribute();
            attribute.setType(EditAttribute.AttributeType.FILTER);
            attribute.setFiltterModel(emptyModel);
            RxBus.getDefault().post(attribute);
        } else {
            String model_name = model.getMName();
            // Asset names are compared in lower case, while the folder lookup below uses the name
            // as given.
            String filterName = model_name.toLowerCase();

            if (owner.fragment.assetFilterNames.contains(filterName)) {
                FilterFragment.FilterCallback callback = owner.fragment.callback;
            } else {
                // The path is the filter folder string joined directly with the name; no separator
                // is added here.
                File sourceDir = new File(AppDirs.filterDir + model_name);
                if (sourceDir.exists() && sourceDir.isDirectory()) {
                    FilterFragment.FilterCallback callback = owner.fragment.callback;
                    sourceDir.getPath();
                }
            }
            // The posted attribute carries this cell's model whichever lookup branch ran.
            EditAttribute attribute = new EditAttribute();
            attribute.setType(EditAttribute.AttributeType.FILTER);
            attribute.setFiltterModel(model);
            RxBus.getDefault().post(attribute);
        }
	}
}
