package nl.jalnedex.core.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth helpers for the sensor managers.
 */
public class BluetoothDeviceUtils {
    /**
     * True when the device has a Bluetooth adapter at all.
     */
    public static boolean isBluetoothMethodSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }
}
