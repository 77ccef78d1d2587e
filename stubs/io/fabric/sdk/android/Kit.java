package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric, not served): a module started by Fabric.with.
 */
public abstract class Kit {
}
