/*
 * Callback GattCallbackRelay fires when a connection reaches the connected state.
 */
package com.garrevio.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;

public interface OnConnectedListener {

    void onConnected(BluetoothGatt gatt);
    
}
