package com.renrevio.proxy.network;

/**
 * Status code and body of an answer; a request that got no answer has status 0 and the error as
 * its body.
 */
public class HttpResponseWrapper {
    private final int statusCode;
    private final String body;

    public HttpResponseWrapper(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
