/*
 * Chooses the sensor manager. It returns null when Bluetooth sensors are switched off in resources
 * or unsupported. It returns the Bluetooth Smart manager on API 18 and later when settings ask for
 * it, and the Polar manager otherwise.
 */
package nl.jalnedex.core.bluetooth;

import android.content.Context;
import android.os.Build;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.settings.BaseAppSettings;

import timber.log.Timber;

public class SensorManagerFactory {
    public static SensorManager getSensorManager(BaseApplication application, Context applicationContext) {
        Context context = applicationContext.getApplicationContext();

        if (!context.getResources().getBoolean(R.bool.bluetooth_sensors_enabled)) {
            return null;
        }
        // Check support
        if (!BluetoothDeviceUtils.isBluetoothMethodSupported()) {
            Timber.i("Nothing to do, BT support: " + BluetoothDeviceUtils.isBluetoothMethodSupported());
            return null;
        }
        String sensorType = BaseAppSettings.get().getSensorType();



        // JELLY_BEAN_MR2 is API 18, the first level with the BLE scan and GATT APIs that
        // BluetoothSmartSensorManager calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&  sensorType.equals("bluetooth_smart")) {
            return new BluetoothSmartSensorManager(application, context);
        } else {
            return new PolarSensorManager(application, context);
        }
    }
}
