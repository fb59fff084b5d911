package com.leo.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Written for this project (the class was missing): a template category from
 * /template/categories, holding its templates as works.
 */
public class WorkTemplateModel {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    @SerializedName("templates")
    public List<WorkItemBean> templates;

    public WorkTemplateModel() {
    }

    public WorkTemplateModel(String id, String name, String icon, List<WorkItemBean> templates) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.templates = templates;
    }
}
