/*
 * Holds one lazily created Volley RequestQueue built on the application context, so every caller
 * shares a queue that outlives any single activity.
 */
package app.util;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalvibex.parentof.parent.ParentAppApplication;

public class VolleyQueue {

    public static VolleyQueue instance;
    public RequestQueue requestQueue;

    public VolleyQueue() {
        requestQueue = Volley.newRequestQueue(ParentAppApplication.getAppContext());
    }

    public static VolleyQueue getInstance() {
        if (instance == null) {
            instance = new VolleyQueue();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
