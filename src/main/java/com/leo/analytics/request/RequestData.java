/*
 * Base request carrying a URL and an integer type code that HttpClient switches on to choose the
 * body; each getter returns null here, and a subclass overrides the one matching its type.
 */
package com.leo.analytics.request;

import java.util.ArrayList;

public class RequestData {
    protected String url;
    protected String text = "";
    protected int type = 1;

    public RequestData(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public ArrayList getFormParams() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getUrl() {
        return this.url;
    }

    public int getType() {
        return this.type;
    }

    public String getJsonBody() {
        return null;
    }

    public byte[] getBytes() {
        return null;
    }
}
