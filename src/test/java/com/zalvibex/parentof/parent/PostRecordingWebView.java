/*
 * Replaces Robolectric's WebView postUrl so that the URL and body of each post land in static
 * fields, where a test can read what a screen posted.
 */
package com.zalvibex.parentof.parent;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** Robolectric's WebView does not keep what postUrl sends; this shadow records it. */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {

    /**
     * These fields are static, so they hold only the latest post from any WebView until the next
     * post overwrites them.
     */
    public static String lastPostUrl;
    public static String lastPostData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        lastPostUrl = url;
        lastPostData = new String(postData, StandardCharsets.US_ASCII);
    }
}
