/*
 * Holds one template category: id, icon, name, a fullscreen flag and its list of work items. It
 * can be built empty, from all five values, or from a WorkTemplateModel. The last copies id, icon,
 * name and the template list and leaves the fullscreen flag at false.
 */
package com.leo.post.model;

import com.leo.network.model.WorkItemBean;
import com.leo.network.model.WorkTemplateModel;

import java.util.List;

public class TemplateCategoryModel {

    private String id;
    private String icon;
    private String name;
    /**
     * Boxed Boolean defaulting to false. getIsFullscreen unboxes it, so storing null through the
     * Boolean setter or constructor makes that getter throw NullPointerException.
     */
    private Boolean isFullscreen = false;
    private List<WorkItemBean> templates;

    public TemplateCategoryModel() {}

    public TemplateCategoryModel(String id, String icon, String name, Boolean isFullscreen, List<WorkItemBean> templates) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.isFullscreen = isFullscreen;
        this.templates = templates;
    }

    public TemplateCategoryModel(WorkTemplateModel templateModel){
        this.id = templateModel.id;
        this.icon = templateModel.icon;
        this.name = templateModel.name;
        // The list reference is shared with the WorkTemplateModel, so changes through either
        // object are seen by both.
        this.templates = templateModel.templates;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsFullscreen() {return this.isFullscreen;}

    public void setIsFullscreen(boolean isFullscreen) {this.isFullscreen = isFullscreen;}

    public List<WorkItemBean> getTemplates() {
        return this.templates;
    }

    public void setTemplates(List<WorkItemBean> templates) {
        this.templates = templates;
    }

    /**
     * Boxed overload beside the primitive one. A call with a plain boolean picks the primitive
     * version.
     */
    public void setIsFullscreen(Boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }
}
