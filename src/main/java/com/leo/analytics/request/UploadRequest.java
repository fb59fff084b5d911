package com.leo.analytics.request;

/**
 * This RequestData holds a String body which is gzip-compressed into a byte[]
 * when it is posted.
 */
public class UploadRequest extends RequestData {
    private String body;

    /**
     * Type 5: postWithDevice gzips the UTF-8 bytes of this body before sending.
     */
    public UploadRequest(String url, String body) {
        super(url, 5);
        this.body = body;
    }
    
    @Override
    public String getBody() {
        return this.body;
    }
}
