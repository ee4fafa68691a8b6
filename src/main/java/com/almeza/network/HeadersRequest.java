/*
 * Volley POST request that takes its form body from the caller's map and sends one header, an
 * authorization value read from the session. Volley calls getParams to encode the body, getHeaders
 * for the headers and getPriority when it orders dispatch.
 */
package com.almeza.network;

import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * HeadersRequest is a POST string request that sends the session's authorization header
 */
public class HeadersRequest extends StringRequest {

    /**
     * HIGH lets Volley dispatch this request ahead of NORMAL and LOW requests waiting in the same
     * queue.
     */
    private Request.Priority priority = Request.Priority.HIGH;
    private String body = "";
    Map<String, String> headers;
    private UserSession prefManager;

    /**
     * The given headers map is kept by reference and returned from getParams unchanged.
     */
    public HeadersRequest(UserSession prefManager, String url, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // 1 = POST
        super(1, url, listener, errorListener);
        this.prefManager = prefManager;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return headers;
    }

    @Override
    public Map<String, String> getHeaders() {

        String creds = String.format("%s:%s", "username", "password");
        Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

        // A new map is built on each call, so no other custom headers are sent. The authorization
        // value is the session's getVersion result.
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.headerAuthorization, prefManager.getVersion());

        return params;
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }
}
