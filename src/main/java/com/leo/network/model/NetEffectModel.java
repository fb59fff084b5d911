package com.leo.network.model;

import java.io.Serializable;

/**
 * Written for this project (the class was missing): a motion effect as the server lists it or as
 * a work uses it. type 0 or 1 picks the effect group; the zip at url is checked against hash.
 * Unannotated: Gson reads each key by its field name.
 */
public class NetEffectModel implements Serializable {
    public String id;
    public int type;
    public String hash;
    public String url;
    public String icon;
    public int percent;
}
