package com.almeza.network;

import android.util.Base64;

import com.a.a.a.j;
import com.a.a.m;
import com.a.a.o;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * HeadersRequest is a POST string request that sends the session's authorization header
 */
public class HeadersRequest extends j {

    /**
     * Fixed at HIGH for every request of this type.
     */
    private m.b_2 priority = m.b_2.HIGH;
    private String body = "";
    Map<String, String> headers;
    private UserSession prefManager;

    /**
     * The given headers map is kept by reference and returned from k unchanged.
     */
    public HeadersRequest(UserSession prefManager, String url, Map<String, String> headers, o.b_2<String> listener, o.a_2 errorListener) {
        // 1 = POST
        super(1, url, listener, errorListener);
        this.prefManager = prefManager;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> k() {
        return headers;
    }

    /**
     * Builds a new map on each call holding one entry: Constants.headerAuthorization set to the
     * session's getVersion value.
     */
    @Override
    public Map<String, String> g() {

        String creds = String.format("%s:%s", "username", "password");
        Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

        Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.headerAuthorization, prefManager.getVersion());

        return params;
    }

    @Override
    public m.b_2 q() {
        return priority;
    }
}
