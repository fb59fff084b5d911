/*
 * Request tagged type 4 whose form-parameter list HttpClient.post sends as a UTF-8 URL-encoded
 * body.
 */
package com.leo.analytics.request;

import java.util.ArrayList;

public class HttpRequest extends RequestData {
    private ArrayList formParams;

    public HttpRequest(String url, ArrayList postParams) {
        super(url, 4);
        formParams = postParams;
    }

    @Override
    public ArrayList getFormParams() {
        return formParams;
    }
}
