/*
 * Binds each row of the matt source list from fragment.mattModels. A row shows a selection border
 * and mark when its id equals selectedMattId. The "ocean" entry only loads its gif and shows no
 * download state. Every other entry shows a color placeholder, then its icon gif, then a download
 * state taken from its model. Each bind attaches a new MattSourceClickListener for the row.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.model.MattModel;
import com.leo.post.util.DownloadTask;

final class MattSourceAdapter extends RecyclerView.Adapter {

    final MattFragment fragment;
    MattSourceAdapter(MattFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MattFragment.SourceHolder holder = (MattFragment.SourceHolder) viewHolder;
        MattModel model = fragment.mattModels.get(position);
        // Selection comes from selectedMattId, so a row that is bound again shows the markers that
        // MattSourceClickListener set by hand.
        if (model.getId().equals(fragment.selectedMattId)){
            holder.selectedBorder.setVisibility(View.VISIBLE);
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedBorder.setVisibility(View.GONE);
            holder.selectedMark.setVisibility(View.GONE);
        }
        if (model.getId().equals("ocean")){
            MattFragment.loadSourceGif(fragment,"","ocean",holder.icon);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            model.initMatt();
            // The placeholder color cycles through AppDirs.videoColors; with 5 colors, position 7
            // uses index 2.
            int colorRes = AppDirs.videoColors[position % AppDirs.videoColors.length];
            holder.icon.setImageDrawable(new ColorDrawable(fragment.getResources().getColor(colorRes)));
            MattFragment.loadSourceGif(fragment,model.getMattModel().mIcon,model.getId(),holder.icon);
            // Downloaded is checked first, so a finished model hides both indicators whatever its
            // status; a downloading model shows its current percentage.
            if (model.getDownUitl().isDownloaded()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (model.getDownUitl().getStatus() == DownloadTask.Status.DOWNLOADING) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(model.getDownUitl().getProgress());
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }



        // A new listener is made on each bind so that its position, model and holder match the row
        // now shown.
        holder.itemView.setOnClickListener(new MattSourceClickListener(this,position,model,holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matt_source, null);
        return fragment.new SourceHolder(v);
    }

    @Override
    public int getItemCount() {
        return fragment.mattModels.size();
    }
}
