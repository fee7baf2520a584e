/*
 * Callback GattCallbackRelay fires when a connection reaches the disconnected state.
 */
package com.garrevio.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;

public interface OnDisconnectedListener {

    void onDisconnected(BluetoothGatt gatt);
    
}
