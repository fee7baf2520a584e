package com.garrevio.bluetooth.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Holds a single BluetoothGatt and hands its callbacks to optional listeners through
 * GattCallbackRelay.
 */
public class GattManager {

    final static String TAG = GattManager.class.getSimpleName();

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private Context context;
    OnConnectedListener connectedListener;
    OnDisconnectedListener disconnectedListener;
    /**
     * Package-private so this package can set it. The read, notification and services methods
     * return early while it is null.
     */
    BluetoothGatt gatt;
    OnServicesDiscoveredListener servicesListener;

    OnCharacteristicListener characteristicListener ;

    /**
     * One relay per manager. It reads the listener fields when each event arrives, so listeners
     * set later still receive events.
     */
    private final BluetoothGattCallback gattCallback = new GattCallbackRelay(this);

    public GattManager(Context context) {
        this.context = context;
    }

    /**
     * Connects to the device with the relay as callback, closing any earlier connection first.
     */
    public void connect(BluetoothDevice device) {
        close();
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     * 
     * @param characteristic The characteristic to read from.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Both must be set: initialize() supplies the adapter, and gatt is assigned separately.
        if (bluetoothAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        gatt.readCharacteristic(characteristic);
    }

    /**
     * Enables or disables notification on a give characteristic.
     * 
     * @param characteristic Characteristic to act on.
     * @param enabled If true, enable notification. False otherwise.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
            boolean enabled) {
        if (bluetoothAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Enables delivery on this side only; no descriptor on the remote device is written here.
        gatt.setCharacteristicNotification(characteristic, enabled);
    }

    public void setCharacteristicListener(OnCharacteristicListener l)
    {
    	this.characteristicListener = l;
    }
    public void setServicesListener(OnServicesDiscoveredListener l)
    {
    	this.servicesListener = l;
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     * 
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // The manager is looked up once and reused, but the adapter is fetched again on every
        // call. Returns false if either is unavailable.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

	/**
	 * Returns null, not an empty list, when no gatt is set.
	 */
	public List getServices() {
		return gatt == null ? null : gatt.getServices();
	}

	public void writeCharacteristic(BluetoothGattCharacteristic ch) {

		 gatt.writeCharacteristic(ch);
	}
    
}
