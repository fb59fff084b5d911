package com.leo.network;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * An exception thrown when interacting with a retrofit2 HTTP, network or unexpected error.
 */

public class RetrofitException extends RuntimeException {


    /**
     * The message is the status code plus the reason phrase; for example, 404 with Not Found gives
     * 404 Not Found. No cause is attached.
     */
    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
    }

    /**
     * The message comes from the IOException and may be null. For this kind, url, response and
     * retrofit are all null.
     */
    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null);
    }

    /**
     * Accepts any Throwable. getUrl, getResponse and getRetrofit return null for this kind.
     */
    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception, null);
    }

    private final String url;
    private final Response response;
    private final Kind kind;
    private final Retrofit retrofit;


    RetrofitException(String message, String url, Response response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    /**
     * The request URL which produced the error.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Response object containing status code, headers, body, etc.
     */
    public Response getResponse() {
        return response;
    }

    /**
     * The event kind which triggered this error.
     */
    public Kind getKind() {
        return kind;
    }

    /**
     * Non-null only for errors created by httpError.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Identifies the event kind which triggered a {@link RetrofitException}.
     */
    public enum Kind {

        /**
         * An {@link IOException} occurred while communicating to the server.
         */
        NETWORK,

        /** A non-200 HTTP status code was received from the server.*/
        HTTP,

        /**
         * An internal error occurred while attempting to execute a request.
         */
        UNEXPECTED,
    }
}
