// Stand-in for Fabric's Kit: a part that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
