package com.almeza.network;

import android.content.Context;

import com.a.a.a.b_2;
import com.a.a.a.d_2;
import com.a.a.a.h;
import com.a.a.n;

/**
 * RequestManager is the class for initializing queue
 */
public class RequestManager {

    /**
     * One instance per process. Only the first caller's context is stored; later contexts are
     * ignored.
     */
    private static RequestManager instance;
    private static Context context;
    private n requestQueue;

    private RequestManager(Context context) {
        RequestManager.context = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public n getRequestQueue() {

        if (requestQueue == null) {
            // Limit is 10 * 1024 * 1024 = 10,485,760 bytes, in the app cache directory.
            d_2 cache = new d_2(context.getCacheDir(), 10 * 1024 * 1024);
            b_2 network = new b_2(new h());
            requestQueue = new n(cache, network);
            // Called only once, when the queue is first built.
            requestQueue.a();
        }
        return requestQueue;
    }

}
