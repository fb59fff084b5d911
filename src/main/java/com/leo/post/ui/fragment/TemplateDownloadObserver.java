/*
 * Download listener for one template tile. It updates the tile's progress bar on every call. On
 * success it hides the bar and the progress icon and, if the tile is still the fragment's selected
 * position, posts a TEMPLATE EditAttribute with the model on the RxBus.
 */
package com.leo.post.ui.fragment;

import com.leo.network.bus.RxBus;
import com.leo.post.model.TemplateModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.util.DownloadTask;

/**
 * 模板下载进度
 */
final class TemplateDownloadObserver implements TemplateModel.TemplateDownListener
{
  final TemplateItemClickListener host;

  TemplateDownloadObserver(TemplateItemClickListener host)
  {
    this.host = host;
  }

  @Override
  public final void download(int progress, int state)
  {
    this.host.holder.progressBar.setProgress(progress);
    if (state == DownloadTask.Status.SUCCESS)
    {
      this.host.holder.progressBar.setVisibility(8);
      this.host.holder.progressIv.setVisibility(8);
      // Because of the position check, a download that finishes after another tile was selected
      // does not apply its template.
      if (this.host.position == this.host.adapter.fragment.selectedPosition)
      {
        EditAttribute attribute = new EditAttribute();
        attribute.setType(EditAttribute.AttributeType.TEMPLATE);
        attribute.setTemplateModel(this.host.model);
        RxBus.getDefault().post(attribute);
      }
    }

  }
}
