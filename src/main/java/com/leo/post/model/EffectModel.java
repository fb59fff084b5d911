package com.leo.post.model;

/**
 * Written for this project (the class was missing): one entry of the effect list in the editor:
 * the effect's id, its shown name and the drawable resource of its icon.
 */
public class EffectModel {
    private String id;
    private String name;
    private int res;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
