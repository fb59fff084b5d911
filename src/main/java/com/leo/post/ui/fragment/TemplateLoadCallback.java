/*
 * Applies a list of template categories to the camera fragment. A non-empty list is stored in
 * normalTemplates behind an empty placeholder category, and the templates of the first real
 * category become normalWorkItems. The category icon then shows that category's icon, and its URL
 * is kept in categoryImageUrl.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.WorkTemplateModel;
import com.leo.post.R;
import com.leo.post.model.WorkItemModel;
import com.leo.post.util.ImageLoader;

import java.util.List;

/**
 * 模板分类加载完成，首项为占位分类
 */
final class TemplateLoadCallback implements rx.functions.Action1
{
  final CameraFragment fragment;

  TemplateLoadCallback(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void call(Object value)
  {
    List<WorkTemplateModel> categories = (List)value;
    // A null or empty result leaves every list unchanged, but the server is still asked for fresh
    // categories.
    if (categories != null && !categories.isEmpty())
    {
      WorkTemplateModel placeholder = new WorkTemplateModel();
      this.fragment.normalTemplates.clear();
      this.fragment.normalTemplates.add(placeholder);
      this.fragment.normalTemplates.addAll(categories);
      // While fullSquareIcon is selected, the shown lists and adapters are left alone and only the
      // normal copies are refreshed.
      if (!this.fragment.fullSquareIcon.isSelected())
      {
        this.fragment.templates.clear();
        this.fragment.templates.addAll(this.fragment.normalTemplates);
        this.fragment.categoryAdapter.notifyDataSetChanged();
      }

      this.fragment.workItemBeans.clear();
      // Index 1 is the first real category, because index 0 is the placeholder; the non-empty
      // check guarantees that it exists.
      this.fragment.workItemBeans.addAll(((WorkTemplateModel)this.fragment.normalTemplates.get(1)).templates);
      List<WorkItemModel> items = this.fragment.convertBeanToModel(this.fragment.workItemBeans);
      this.fragment.normalWorkItems.clear();
      this.fragment.normalWorkItems.addAll(items);
      if (!this.fragment.fullSquareIcon.isSelected())
      {
        this.fragment.workItems.clear();
        this.fragment.workItems.addAll(this.fragment.normalWorkItems);
        this.fragment.templateAdapter.notifyDataSetChanged();
      }

      ImageLoader.Instance.loadWithPlaceholder(((WorkTemplateModel)this.fragment.normalTemplates.get(1)).icon, this.fragment.categoryIcon, this.fragment.getResources().getDrawable(R.mipmap.home_classify_load));
      this.fragment.categoryImageUrl = ((WorkTemplateModel)this.fragment.normalTemplates.get(1)).icon;
    }

    this.fragment.loadNormalCategories();
  }
}
