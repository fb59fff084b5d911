/*
 * Part of the stand-in server (see StandInServer): the API areas that the router hands a request
 * to when none of its own paths match.
 */
package com.leo.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class Apis {

    /** One area of the stand-in server's API. */
    interface Api {
        /** Answers the request and returns true, or returns false when the path is not this area's. */
        boolean handle(StandInServer server, HttpExchange ex, String path, String query, byte[] body) throws IOException;
    }

    private static final Api[] AREAS = {new AccountApi(), new HomeApi(), new WorksApi()};

    private Apis() {
    }

    static boolean handle(StandInServer server, HttpExchange ex, String path, String query, byte[] body) throws IOException {
        for (Api api : AREAS) {
            if (api.handle(server, ex, path, query, body)) {
                return true;
            }
        }
        return false;
    }
}
