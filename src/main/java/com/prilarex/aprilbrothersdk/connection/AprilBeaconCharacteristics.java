/*
 * Reads one value from a beacon over GATT through a chain of callbacks. connectGattToRead stores
 * the callback and the what code, then opens a connection to the beacon's MAC address. The
 * connected state starts service discovery, discovery issues the read, and the read result is
 * posted to the main looper. The callback and what must therefore be stored before the connection
 * opens. close clears the callback, so a read that arrives later is dropped.
 */
package com.prilarex.aprilbrothersdk.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.utils.AprilL;

/**
 * Connects GATT to one beacon and reads one characteristic: what=0 is the battery level. The value
 * is handed to the callback on the main thread.
 */
public class AprilBeaconCharacteristics {

	private final Context context;
	private final Beacon beacon;
	private final Handler handler;
	private BluetoothGatt bluetoothGatt;
	private ReadCallback callback;
	private int what;
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED)
				gatt.discoverServices();
		}

		public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(GattUuids.BATTERY_SERVICE);
			// Any failed status, a what other than 0, or a beacon without the battery service or
			// its level characteristic ends the chain here with only a log line, and the callback
			// is never called.
			if (status != BluetoothGatt.GATT_SUCCESS || what != 0 || service == null
					|| service.getCharacteristic(GattUuids.BATTERY_LEVEL) == null) {
				AprilL.d("Characteristic not found: what=" + what);
				return;
			}
			gatt.readCharacteristic(service.getCharacteristic(GattUuids.BATTERY_LEVEL));
		}

		public final void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// A failed read is dropped silently, so the caller gets no callback at all rather than
			// an error value.
			if (status != BluetoothGatt.GATT_SUCCESS)
				return;
			// One unsigned byte: the level in percent.
			final int value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			// The null check runs later, on the main thread, so a close before the post runs
			// suppresses delivery.
			handler.post(new Runnable() {
				public final void run() {
					if (callback != null)
						callback.onReadComplete(value);
				}
			});
		}
	};

	public AprilBeaconCharacteristics(Context context, Beacon beacon) {
		this.context = context;
		this.beacon = beacon;
		this.handler = new Handler(context.getMainLooper());
	}

	/**
	 * A second call before close replaces the callback and what, opens another connection and
	 * overwrites the stored BluetoothGatt reference.
	 */
	public void connectGattToRead(ReadCallback callback, int what) {
		this.callback = callback;
		this.what = what;
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothGatt = bluetoothManager.getAdapter()
				.getRemoteDevice(beacon.getMacAddress())
				.connectGatt(context, false, gattCallback);
	}

	/**
	 * A repeated call finds bluetoothGatt null and only clears the callback again.
	 */
	public void close() {
		callback = null;
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	public interface ReadCallback {
		void onReadComplete(int value);
	}
}
