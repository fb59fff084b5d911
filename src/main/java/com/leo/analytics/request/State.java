/*
 * Type 1 request whose string body HttpClient.post sends unchanged as a string entity.
 */
package com.leo.analytics.request;

public class State extends RequestData {

    private String body;

    public State(String url, String body) {
        super(url, 1);
        this.body = body;
    }
    
    @Override
    public String getBody(){
        return this.body;
    }
}
