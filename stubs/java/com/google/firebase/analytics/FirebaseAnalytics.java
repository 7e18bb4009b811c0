package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (no version is served by any registry here). Events go to the
 * log under the tag "FirebaseAnalytics" instead of an analytics service.
 */
public class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, text.toString());
    }
}
