package com.almeza.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Answers one request of a shared request singleton. The singleton keeps one listener and one
 * request text for all its requests; before the answer goes to the singleton's own handlers,
 * restore puts back those that this request set. Volley delivers answers one at a time on the main
 * thread, so overlapping requests each reach their own caller.
 */
public class RequestReply implements Response.ErrorListener, Response.Listener<String> {
    private final Response.Listener<String> responseHandler;
    private final Response.ErrorListener errorHandler;
    private final Runnable restore;

    public <T extends Response.Listener<String> & Response.ErrorListener> RequestReply(T sender, Runnable restore) {
        this.responseHandler = sender;
        this.errorHandler = sender;
        this.restore = restore;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        restore.run();
        errorHandler.onErrorResponse(error);
    }

    @Override
    public void onResponse(String response) {
        restore.run();
        responseHandler.onResponse(response);
    }
}
