// Stand-in for Google Play services' wearable DataEventBuffer: data items changed by a connected
// device (none here, as no device is ever connected).
package com.google.android.gms.wearable;

public final class DataEventBuffer {
    DataEventBuffer() {
    }
}
