/*
 * Plain category holder of three public strings: id, name and icon.
 */
package com.leo.network.model;

public class CategoryBean {
    public String id;
    public String name;
    public String icon;
}
