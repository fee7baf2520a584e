/*
 * Callback GattCallbackRelay fires only when service discovery reports success.
 */
package com.garrevio.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;

public interface OnServicesDiscoveredListener {

    void onServicesDiscovered(BluetoothGatt gatt);
    
}
