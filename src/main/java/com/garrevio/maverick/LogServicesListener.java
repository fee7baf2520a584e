package com.garrevio.maverick;

import android.bluetooth.BluetoothGatt;

import com.garrevio.bluetooth.gatt.OnServicesDiscoveredListener;

class LogServicesListener
    implements OnServicesDiscoveredListener
{

    LogServicesListener(DeviceScanActivity devicescanactivity)
    {
        bluetoothOwner = devicescanactivity;
    }

	/**
	 * Ignores the gatt argument and hands the services held by the activity's bleManager to
	 * logServices.
	 */
	public void onServicesDiscovered(BluetoothGatt bluetoothgatt)
    {
        bluetoothOwner.logServices(bluetoothOwner.bleManager.getServices());
    }

    final DeviceScanActivity bluetoothOwner;
}
