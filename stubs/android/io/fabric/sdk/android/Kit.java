// Stand-in for Fabric's Kit: the type of the kits Fabric.Builder takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
