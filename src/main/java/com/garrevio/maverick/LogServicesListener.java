/*
 * Connects the GATT services-discovered callback to DeviceScanActivity's logging, so services are
 * logged each time discovery completes. It holds only the activity reference.
 */
package com.garrevio.maverick;

import android.bluetooth.BluetoothGatt;

import com.garrevio.bluetooth.gatt.OnServicesDiscoveredListener;

class LogServicesListener
    implements OnServicesDiscoveredListener
{

    LogServicesListener(DeviceScanActivity activity)
    {
        this.activity = activity;
    }

	/**
	 * Ignores the gatt argument and hands the services held by the activity's bleManager to
	 * logServices.
	 */
	public void onServicesDiscovered(BluetoothGatt gatt)
    {
        activity.logServices(activity.bleManager.getServices());
    }

    final DeviceScanActivity activity;
}
