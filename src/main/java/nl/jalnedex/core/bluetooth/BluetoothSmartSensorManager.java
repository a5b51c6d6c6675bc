/*
 * Finds one Bluetooth Low Energy sensor, connects to it, and turns its heart rate, cycling cadence
 * or running cadence notifications into readings. setupChannel starts a scan with a 35 second
 * timeout. The first named device not on the skip list stops the scan and is connected over GATT
 * on the main looper. After service discovery, each supported measurement characteristic gets
 * notifications through a queue of descriptor writes, and a device with none of them is skipped so
 * scanning resumes. handleGattUpdate decodes incoming values. A failed discovery or an unknown
 * link state disables the adapter so the broadcast receiver can enable it again.
 */
package nl.jalnedex.core.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import nl.jalnedex.core.BaseApplication;

import timber.log.Timber;

/**
 * Sensor manager whose scan callback, timeout runnable, GATT callback and broadcast receiver all
 * share the flags, handler and connection fields below.
 */
@SuppressLint("NewApi")
public class BluetoothSmartSensorManager extends SensorManager {
    // Collection method
    private static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private static final UUID CYCLING_SPEED_AND_CADENCE_SERVICE = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    private static final UUID RUNNING_SPEED_AND_CADENCE_SERVICE = UUID.fromString("00001814-0000-1000-8000-00805f9b34fb");
    // Collection methods properties
    public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID CYCLING_CADENCE_MEASUREMENT = UUID.fromString("00002A5B-0000-1000-8000-00805f9b34fb");
    public static final UUID RUNNING_CADENCE_MEASUREMENT = UUID.fromString("00002A53-0000-1000-8000-00805f9b34fb");
    // Channel options
    public static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Current GATT connection. It is set on the main looper after a device is found, and cleared
     * when a device is rejected or in onDestroy. The GATT callbacks dereference it directly.
     */
    protected BluetoothGatt _bluetoothGatt;
    /**
     * Handler over de bluetooth verbinding.
     */
    private BluetoothAdapter _bluetoothAdapter;
    /**
     * Context van de applicatie.
     */
    private Context _context;
    /**
     * Status van de verbinding.
     */
    private boolean _isConnecting;
    /**
     * Flag die aangeeft of een herstart van bluetooth is aangevraagd.
     */
    private boolean _requestingBluetoothRestart;
    /**
     * Flag die aangeeft of er naar bluetooth apparaten gezocht wordt.
     */
    private boolean _isScanning;
    /**
     * Handler voor de time-out van het zoeken.
     */
    private Handler mHandler = new Handler();
    /**
     * Huidige cadans.
     */
    private volatile int mCurrentCadence = 0;
    /**
     * Cadence counter.
     */
    private CadenceCounter mCadenceCounter = new CadenceCounter();
    /**
     * Sensor data.
     */
    private volatile Sensor.SensorDataSet _sensorDataSet = null;
    /**
     * Descriptor writes waiting for the previous write to complete.
     */
    private final ArrayList<BluetoothGattDescriptor> _pendingDescriptorWrites = new ArrayList<BluetoothGattDescriptor>();

    /**
     * Over te slaan apparaten.
     */
    public ArrayList<String> _skipList = new ArrayList<String>();

    /**
     * Callback voor bluetooth.
     */
    private BluetoothAdapter.LeScanCallback _leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices are skipped by name, so every device sharing a rejected device's name is
            // ignored as well.
            if (_skipList.contains(device.getName())) {
                Timber.d("Skipping LE device: " + device.getName() + ".");
                return;
            }
            // Only the first device found while _isScanning is true is taken. The flag is cleared
            // at once, so later results from the same scan fall through to the else branch.
            // Devices without a name are never connected.
            if (_isScanning && device.getName() != null) {
                Timber.d("Found LE device: " + device + " (" + device.getName() + ")");
                _isConnecting = true;
                _bluetoothAdapter.stopLeScan(_leScanCallback);
                cancelScan();
                // connectGatt is posted to the main looper rather than called from the scan
                // callback. The result is stored in _bluetoothGatt, which the GATT callback reads
                // later.
                final Handler handler = new Handler(_context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _bluetoothGatt = device.connectGatt(_context, false, _gattCallback);
                    }
                });
            } else {
                Timber.d("Found LE device: " + device.getName() + " but skipping for now to prevent duplicate connections.");
            }
        }
    };
    /**
     * Handles timeout for discovery.
     */
    private final Runnable _cancelScanOnTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // On timeout only a sensor still CONNECTING is marked DISCONNECTED, so a state already
            // changed by a connection is kept.
            if (getSensorState() == Sensor.SensorState.CONNECTING) {
                setSensorState(Sensor.SensorState.DISCONNECTED);
            }
            cancelScan();
            _bluetoothAdapter.stopLeScan(_leScanCallback);
            Timber.d("Timeout for LE bluetooth devices scan.");
        }
    };
    /**
     * Callback voor Gatt.
     */
    private final BluetoothGattCallback _gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            handleGattUpdate(characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The head of the queue is the write that just finished, whatever its status. Removing
            // it and then starting the next one keeps at most one descriptor write in flight,
            // because the Android GATT client accepts one outstanding operation at a time.
            if (!_pendingDescriptorWrites.isEmpty()) {
                _pendingDescriptorWrites.remove(0);
            }
            if (!_pendingDescriptorWrites.isEmpty()) {
                Timber.i("GATT descriptor written: " + gatt.writeDescriptor(_pendingDescriptorWrites.get(0)));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleGattUpdate(characteristic);
            } else {
                Timber.i("GATT data received: " + status);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any state change ends the connecting phase, so isConnecting then depends only on
            // _isScanning.
            _isConnecting = false;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setSensorState(Sensor.SensorState.CONNECTED);
                Timber.i("Connected to GATT server, attempting to start service discovery.");
                // Removing the pending timeout stops it from marking the connected sensor
                // DISCONNECTED 35 seconds after the scan began.
                mHandler.removeCallbacks(_cancelScanOnTimeoutRunnable);
                _bluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setSensorState(Sensor.SensorState.DISCONNECTED);
                Timber.i("Disconnected from GATT server.");
            } else {
                // States other than connected and disconnected are handled by restarting the
                // adapter.
                Timber.i("Unknonw GATT server state, restarting adapter now.");
                restartAdapter();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Timber.i("GATT is discoverd.");
                boolean deviceChecksOut = false;
                // The queue is emptied first so that writes left from an earlier device cannot
                // block the first write. subscribeToCharacteristic only starts a write when the
                // queue holds exactly one entry.
                _pendingDescriptorWrites.clear();
                for (BluetoothGattService gattService : _bluetoothGatt.getServices()) {
                    for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                        // Do we use this?
                        if (HEART_RATE_MEASUREMENT.equals(gattCharacteristic.getUuid())) {
                            Timber.i("GATT HR found!");
                            subscribeToCharacteristic(gattCharacteristic);
                            deviceChecksOut = true;
                        }
                        // Do we use this?
                        if (CYCLING_CADENCE_MEASUREMENT.equals(gattCharacteristic.getUuid())) {
                            Timber.i("GATT Cycling Cadence found!");
                            subscribeToCharacteristic(gattCharacteristic);
                            deviceChecksOut = true;
                        }
                        // Do we use this?
                        if (RUNNING_CADENCE_MEASUREMENT.equals(gattCharacteristic.getUuid())) {
                            Timber.i("GATT Running Cadence found!");
                            subscribeToCharacteristic(gattCharacteristic);
                            deviceChecksOut = true;
                        }
                    }
                }
                // A device without any of the three measurement characteristics is rejected. Its
                // name joins the skip list, its connection is closed, and a new scan with a fresh
                // 35 second timeout starts. This repeats the path of scanLeDevice(true) without
                // registering the receiver again.
                if (!deviceChecksOut) {
                    // This is not the device we are looking for
                    _skipList.add(_bluetoothGatt.getDevice().getName());
                    Timber.d("Scanning is now back ON.");
                    _isScanning = true;
                    Timber.i("Ignoring device: " + _bluetoothGatt.getDevice().getName());
                    _bluetoothGatt.disconnect();
                    _bluetoothGatt.close();
                    _bluetoothGatt = null;
                    setSensorState(Sensor.SensorState.CONNECTING);
                    mHandler.postDelayed(_cancelScanOnTimeoutRunnable, 35000L);
                    _bluetoothAdapter.startLeScan(_leScanCallback);
                }
            } else {
                Timber.w("onServicesDiscovered received: " + status);
                // A failed discovery is handled by turning Bluetooth off and on again through
                // restartAdapter and mReceiver.
                restartAdapter();
            }
        }
    };

    /**
     * Constructor
     *
     * @param app     the application.
     * @param context the context.
     */
    public BluetoothSmartSensorManager(BaseApplication app, Context context) {
        // getDefaultAdapter returns null when the device has no Bluetooth adapter, and isEnabled
        // then reports false.
        _context = context;
        _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!isEnabled()) {
            Timber.d("Sensor is disabled");
        }
    }

    /**
     * Clears only the flag; callers stop the actual LE scan on the adapter themselves.
     */
    private void cancelScan() {
        Timber.d("Scanning is now OFF.");
        _isScanning = false;
    }

    private void handleGattUpdate(BluetoothGattCharacteristic characteristic) {
        // Heart rate update?
        if (HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
            // Byte 0 holds flags, and bit 0 chooses the heart rate width. For example, flags 0x01
            // read a UINT16 from bytes 1-2, while flags 0x00 read a UINT8 from byte 1.
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format = -1;
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            Timber.d("Received heart rate: " + heartRate);
            // Each update replaces _sensorDataSet with a new set holding only the heart rate, so
            // no earlier cadence value is carried over.
            Sensor.SensorData.Builder data = Sensor.SensorData.newBuilder();
            data.setValue(heartRate);
            data.setState(Sensor.SensorState.SENDING);
            Sensor.SensorDataSet.Builder dsb = Sensor.SensorDataSet.newBuilder();
            dsb.setCreationTime(System.currentTimeMillis());
            dsb.setHeartRate(data);
            _sensorDataSet = dsb.build();
        }
        // Cycling Cadence update?
        if (CYCLING_CADENCE_MEASUREMENT.equals(characteristic.getUuid())) {
            int flag = characteristic.getIntValue((BluetoothGattCharacteristic.FORMAT_UINT8), 0);
            Timber.d("getIntValue flag: " + flag);
            boolean wheelDataPresent = (flag & 0x01) != 0;
            boolean crankDataPresent = (((flag >> 1) & 0x01) != 0);
            // Wheel revolutions (4 bytes) and wheel event time (2 bytes) precede the crank data
            int offset = (wheelDataPresent) ? 4 + 2 : 0;
            Timber.d("Received cadance: wheel? " + wheelDataPresent + "; crank? " + crankDataPresent);
            if (crankDataPresent) {
                // Bit 0 of the flags marks wheel data and bit 1 marks crank data. For example,
                // flags 0x03 give offset 6, so revolutions are read from bytes 7-8 and event time
                // from bytes 9-10. Flags 0x02 read them from bytes 1-2 and 3-4.
                int totalRevolutions = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset + 1);
                int eventTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset + 3);
                // Event time is in 1/1024 seconds
                eventTime = (int) Math.round(((double) eventTime) / 1024.0);
                // The baseline restarts when none is stored (a stored time of 0 counts as none) or
                // when time or revolutions go backwards, as they do after a 16-bit field wraps.
                // Such a reading only stores the baseline and reports cadence 0.
                if (mLastCrankEventTimeInS == 0 || eventTime < mLastCrankEventTimeInS || totalRevolutions < mLastCrankRevolutions) {
                    mLastCrankEventTimeInS = eventTime;
                    mLastCrankRevolutions = totalRevolutions;
                    new Date();
                    mCadenceCounter = new CadenceCounter();
                    mCurrentCadence = 0;
                    Timber.d("Cadance crank init: t=" + eventTime + "s; spins=" + totalRevolutions);
                } else {
                    // CadenceCounter receives milliseconds built from whole seconds. For example,
                    // a raw time of 5632 rounds to 6 s and is passed as 6000. The result feeds
                    // getCadence only; _sensorDataSet is not changed here.
                    mCurrentCadence = mCadenceCounter.getEventsPerMinute(totalRevolutions, (eventTime * 1000));
                    Timber.d("Current cadence = " + mCurrentCadence);
                    Timber.d("lastCrankEventTimeInS: " + eventTime);
                    mLastCrankEventTimeInS = eventTime;
                    mLastCrankRevolutions = totalRevolutions;
                    new Date();
                }
            }
        }
        // Running Cadence update?
        if (RUNNING_CADENCE_MEASUREMENT.equals(characteristic.getUuid())) {
            int flag = characteristic.getProperties();
            int format = BluetoothGattCharacteristic.FORMAT_UINT16;
            // The running measurement is read at fixed offsets: a UINT16 at bytes 1-2, then a
            // UINT8 at byte 3. Only the byte 3 value is published, as the cadence of a new data
            // set.
            final int strideLength = characteristic.getIntValue(format, 1);
            format = BluetoothGattCharacteristic.FORMAT_UINT8;
            int cadence = characteristic.getIntValue(format, 3);
            Log.d("Bluetooth", "Received cadance (running): " + cadence);
            Sensor.SensorDataSet.Builder dsb = Sensor.SensorDataSet.newBuilder();
            dsb.setCreationTime(System.currentTimeMillis());
            Sensor.SensorData.Builder data = Sensor.SensorData.newBuilder();
            data.setValue(cadence);
            dsb.setCadence(data);
            _sensorDataSet = dsb.build();
        }
    }

    /**
     * Restarts bluetooth.
     */
    private void restartAdapter() {
        // Only disables the adapter and raises _requestingBluetoothRestart. mReceiver turns the
        // adapter back on when STATE_OFF arrives, which needs the receiver to be registered.
        cancelScan();
        _requestingBluetoothRestart = true;
        if (_bluetoothAdapter != null) {
            if (_bluetoothAdapter.isEnabled()) {
                _bluetoothAdapter.disable();
            }
        }
    }

    /**
     * Receiver to listen for bluetooth changes.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        cancelScan();
                        Timber.i("Bluetooth off");
                        // The flag is cleared after enable, so each restartAdapter request causes
                        // one re-enable. A STATE_OFF caused by the user turning Bluetooth off
                        // leaves it off.
                        if (_requestingBluetoothRestart) {
                            Timber.i("Requesting bluetooth restart now");
                            _bluetoothAdapter.enable();
                            _requestingBluetoothRestart = false;
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Timber.i("Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Timber.i("Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Timber.i("Turning Bluetooth on...");
                        break;
                }
            }
        }
    };
    /**
     * Baseline from the previous crank reading, in whole seconds, compared with each new reading
     * in handleGattUpdate.
     */
    private int mLastCrankEventTimeInS = 0;
    /**
     * Cumulative crank revolutions from the previous reading; a smaller new value resets the
     * baseline.
     */
    private int mLastCrankRevolutions = 0;

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Setup receiver that lets us know when BlueTooth has changed states
            Timber.d("Scanning is now ON.");
            _isScanning = true;
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // This receiver is what restartAdapter relies on, and onDestroy unregisters it.
            _context.registerReceiver(mReceiver, filter);
            // Setup sensor timeout and run.
            setSensorState(Sensor.SensorState.CONNECTING);
            // The timeout is posted before the scan starts. It is removed when a connection is
            // made, or in onDestroy.
            mHandler.postDelayed(_cancelScanOnTimeoutRunnable, 35000L);
            _bluetoothAdapter.startLeScan(_leScanCallback);
            Timber.d("Scanning for LE bluetooth devices now...");
        } else {
            // Stopping reports DISCONNECTED without touching an open GATT connection.
            setSensorState(Sensor.SensorState.DISCONNECTED);
            cancelScan();
            _bluetoothAdapter.stopLeScan(_leScanCallback);
            Timber.d("Stopped LE bluetooth devices scan.");
        }
    }

    private void subscribeToCharacteristic(BluetoothGattCharacteristic gattCharachteristic) {
        // setCharacteristicNotification only enables local delivery. The device sends
        // notifications only after its client characteristic configuration descriptor is written
        // with ENABLE_NOTIFICATION_VALUE.
        Timber.i("GATT notification created: " + _bluetoothGatt.setCharacteristicNotification(gattCharachteristic, true));
        BluetoothGattDescriptor descriptor = gattCharachteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        _pendingDescriptorWrites.add(descriptor);
        // A write starts immediately only when the queue was empty. Otherwise onDescriptorWrite
        // starts it once earlier writes finish, in the order the characteristics were found.
        if (_pendingDescriptorWrites.size() == 1) {
            Timber.i("GATT descriptor written: " + _bluetoothGatt.writeDescriptor(descriptor));
        }
    }

    /**
     * Cycling cadence from crank data, kept apart from getSensorDataSet. It stays 0 until a second
     * crank reading arrives after a baseline.
     */
    public int getCadence() {
        return mCurrentCadence;
    }

    @Override
    public Sensor.SensorDataSet getSensorDataSet() {
        // Latest decoded set, or null until the first heart rate or running cadence update; it is
        // written from the GATT callback.
        return _sensorDataSet;
    }


    @Override
    public boolean isConnecting() {
        // True while scanning, or between finding a device and its first connection state change.
        return (_isScanning || _isConnecting);
    }

    @Override
    public boolean isEnabled() {
        return _bluetoothAdapter != null && _bluetoothAdapter.isEnabled();
    }


    @Override
    public void onDestroy() {
        Timber.d("Disconnection Bluetooth Smart (and unregistering receiver.");
        // Unregistering throws if setupChannel never registered the receiver, and that exception
        // is ignored.
        try {
            _context.unregisterReceiver(mReceiver);
        } catch (Exception ex) {
            // Receiver was not registered
        }
        cancelScan();
        mHandler.removeCallbacks(_cancelScanOnTimeoutRunnable);
        if (_bluetoothAdapter != null) {
            _bluetoothAdapter.stopLeScan(_leScanCallback);
        }
        // close releases the GATT client, and clearing the field makes a second onDestroy return
        // early.
        if (_bluetoothGatt == null) {
            return;
        }
        _bluetoothGatt.close();
        _bluetoothGatt = null;
    }

    @Override
    protected void setupChannel() {
        scanLeDevice(true);
    }

}
