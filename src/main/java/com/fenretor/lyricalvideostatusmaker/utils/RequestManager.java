/*
 * Lazily creates one started Volley queue with a disk cache in the app's cache folder, and queues
 * tagged requests on it for the whole process.
 */
package com.fenretor.lyricalvideostatusmaker.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * One Volley request queue for the whole app.
 */
public final class RequestManager {
    private static RequestManager instance;
    private final RequestQueue requestQueue;

    private RequestManager(Context context) {
        // Built by hand over HttpURLConnection: Volley.newRequestQueue also names Apache HttpClient,
        // which current Android no longer has.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        // A queue built by hand must be started explicitly; otherwise its dispatchers never run
        // and requests wait forever.
        requestQueue.start();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * Queues the request under the given tag.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets the queue cancel every request that shares it.
        request.setTag(tag);
        requestQueue.add(request);
    }
}
