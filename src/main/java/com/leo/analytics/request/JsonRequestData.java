/*
 * Type 3 request; HttpClient.postZip reads its string as the path of the file to upload.
 */
package com.leo.analytics.request;

public class JsonRequestData extends RequestData {
    private String jsonBody;

    public JsonRequestData(String url, String body) {
        super(url, 3);
        jsonBody = body;
    }
    

    @Override
    public String getJsonBody() {
        return jsonBody;
    }
}
