package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (Fabric is not served by any registry here): the base of what
 * Fabric.with starts.
 */
public abstract class Kit {
}
