package com.renrevio.proxy.network;

/**
 * Hears every answer of a request on the UI thread, a failure too.
 */
public interface HTTPRequestListener {
    void OnRequestDone(HttpResponseWrapper responseWrapper);
}
