package com.leo.analytics.transport;

/**
 * The callback about http request.
 * 
 * @see #onSuccess(String) is called when the request is executed successfully.
 * @see #onFailure(int, String) is called when an error occurs.
 */
public abstract class HttpCallback {
    /**
     * Called when the http request is executed successfully returning the
     * response code "200 OK".
     * 
     * @param responseData The request result.
     */
    public abstract void onSuccess(String responseData);

    /**
     * Called when there is an error. In case that the server didn't return
     * 200 OK, then it would be called here.
     * 
     * @param statusCode of the http status code being returned.
     * @param responseData Error description info...
     */
    public abstract void onFailure(int statusCode, String responseData);
}
