/*
 * Lazily creates one Volley request queue per process and hands it out through a synchronized
 * singleton. The queue is backed by a disk cache in the application's cache directory and a
 * HurlStack network.
 */
package com.almeza.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

/**
 * RequestManager is the class for initializing queue
 */
public class RequestManager {

    /**
     * One instance per process. Only the first caller's application context is stored; later
     * contexts are ignored.
     */
    private static RequestManager instance;
    private static Context context;
    private RequestQueue requestQueue;

    private RequestManager(Context context) {
        // The application context outlives any activity passed in, so the static field never holds
        // an activity.
        RequestManager.context = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {
            // The cache holds at most 10 * 1024 * 1024 = 10,485,760 bytes of cached responses.
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // start launches the cache and network dispatcher threads; requests added before then
            // are not processed.
            requestQueue.start();
        }
        return requestQueue;
    }

}
