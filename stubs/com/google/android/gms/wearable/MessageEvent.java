// Stand-in for Google Play services' wearable MessageEvent: a message from a connected device.
package com.google.android.gms.wearable;

public interface MessageEvent {
    byte[] getData();

    String getPath();
}
