package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (not served by any registry here). It only keeps the kits it was handed;
 * there is no crash reporting service behind it.
 */
public class Fabric {

    public static Kit[] kits = new Kit[0];

    public static void with(Context context, Kit... kits) {
        Fabric.kits = kits;
    }
}
