/*
 * Receives GATT characteristic callbacks for logging. Each read and each change notification
 * becomes one error-level log line, with the value shown as uppercase hex separated by spaces.
 */
package com.garrevio.maverick;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.garrevio.bluetooth.gatt.HexUtils;
import com.garrevio.bluetooth.gatt.OnCharacteristicListener;

/**
 * Logs each characteristic read or change, its uuid and value, under DeviceScanActivity's tag.
 */
class CharacteristicLogListener implements OnCharacteristicListener
{

	CharacteristicLogListener(DeviceScanActivity activity)
	{
		this.activity = activity;
	}

	final DeviceScanActivity activity;

	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		// A null value logs as "", since toHexString returns "" for null. status is the integer
		// that the read callback delivers.
		Log.e(DeviceScanActivity.TAG, "-->char read:" + characteristic.getUuid() + " status:" + status + " value:" + HexUtils.toHexString(characteristic.getValue()));
	}

	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
	{
		Log.e(DeviceScanActivity.TAG, "-->char changed:" + characteristic.getUuid() + " value:" + HexUtils.toHexString(characteristic.getValue()));
	}
}
