package nl.jalnedex.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.settings.BaseAppSettings;

import timber.log.Timber;

/**
 * Reads the heart rate from a Polar chest strap over classic Bluetooth (a serial port channel).
 * The strap is the device stored in the settings, or else the first paired device named "Polar...".
 * Each frame the strap sends starts with 0xFE, a length byte and a check byte (0xFF minus the
 * length), then a sequence byte, a status byte and the heart rate.
 */
public class PolarSensorManager extends SensorManager {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int FRAME_HEADER = 0xFE;

    private final BluetoothAdapter adapter;
    private volatile Sensor.SensorDataSet sensorDataSet;
    private volatile BluetoothSocket socket;
    private Thread readThread;

    public PolarSensorManager(BaseApplication app, Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public Sensor.SensorDataSet getSensorDataSet() {
        return sensorDataSet;
    }

    @Override
    protected void setupChannel() {
        final BluetoothDevice device = findDevice();
        if (device == null) {
            Timber.i("No Polar sensor paired");
            setSensorState(Sensor.SensorState.DISCONNECTED);
            return;
        }
        setSensorState(Sensor.SensorState.CONNECTING);
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readFrom(device);
            }
        }, "PolarSensor");
        readThread.start();
    }

    private BluetoothDevice findDevice() {
        try {
            String address = BaseAppSettings.get().getBluetoothSensorAddress();
            if (address != null && BluetoothAdapter.checkBluetoothAddress(address)) {
                return adapter.getRemoteDevice(address);
            }
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getName() != null && device.getName().startsWith("Polar")) {
                    return device;
                }
            }
        } catch (SecurityException e) {
            Timber.e(e);
        }
        return null;
    }

    private void readFrom(BluetoothDevice device) {
        try {
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            setSensorState(Sensor.SensorState.CONNECTED);
            InputStream in = socket.getInputStream();
            int heartRate;
            while ((heartRate = readHeartRate(in)) >= 0) {
                Sensor.SensorData.Builder data = Sensor.SensorData.newBuilder()
                        .setValue(heartRate)
                        .setState(Sensor.SensorState.SENDING);
                sensorDataSet = Sensor.SensorDataSet.newBuilder()
                        .setCreationTime(System.currentTimeMillis())
                        .setHeartRate(data)
                        .build();
                setSensorState(Sensor.SensorState.SENDING);
            }
        } catch (IOException | SecurityException e) {
            Timber.e(e);
        }
        closeSocket();
        setSensorState(Sensor.SensorState.DISCONNECTED);
    }

    /**
     * Reads up to the next valid frame and returns its heart rate, or -1 at the end of the stream.
     */
    static int readHeartRate(InputStream in) throws IOException {
        int b;
        while ((b = in.read()) >= 0) {
            if (b != FRAME_HEADER) {
                continue;
            }
            int length = in.read();
            int check = in.read();
            if (length < 0 || check < 0) {
                return -1;
            }
            if (length < 6 || check != 0xFF - length) {
                continue;
            }
            byte[] rest = new byte[length - 3];
            int read = 0;
            while (read < rest.length) {
                int n = in.read(rest, read, rest.length - read);
                if (n < 0) {
                    return -1;
                }
                read += n;
            }
            // rest[0] is the sequence number, rest[1] the status, rest[2] the heart rate.
            return rest[2] & 0xFF;
        }
        return -1;
    }

    private void closeSocket() {
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closing the socket ends the read loop.
        closeSocket();
        readThread = null;
    }
}
