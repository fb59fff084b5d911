package com.leo.post.model;

import com.leo.network.model.NetFontModel;

/**
 * Written for this project (the class was missing): entity of table FONT_MODEL (see FontModelDao),
 * one downloadable font. font_id is the server id, the name the font file is saved and looked up
 * under (<font_id>.ttf in FontManager).
 */
public class FontModel {

    private Long id;
    private String hash;
    private String name;
    private String font_id;
    private String url;
    private String alias;
    private String order2;
    private String price;

    public FontModel() {
    }

    public FontModel(Long id, String hash, String name, String font_id, String url, String alias, String order2, String price) {
        this.id = id;
        this.hash = hash;
        this.name = name;
        this.font_id = font_id;
        this.url = url;
        this.alias = alias;
        this.order2 = order2;
        this.price = price;
    }

    /**
     * Copies a font from the server list; the row id stays null until insert.
     */
    public FontModel(NetFontModel netFont) {
        this.hash = netFont.mHash;
        this.name = netFont.mName;
        this.font_id = netFont.mId;
        this.url = netFont.mUrl;
        this.alias = netFont.mAlias;
        this.order2 = netFont.mOrder;
        this.price = String.valueOf(netFont.mPrice);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHash() {
        return this.hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFont_id() {
        return this.font_id;
    }

    public void setFont_id(String font_id) {
        this.font_id = font_id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getOrder2() {
        return this.order2;
    }

    public void setOrder2(String order2) {
        this.order2 = order2;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
