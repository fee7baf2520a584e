/*
 * Receives the platform's GATT callbacks and forwards each one to the matching listener field of
 * the GattManager it was built with, skipping any listener that is null. A connect event also
 * starts service discovery, and service results reach the listener only when discovery succeeds.
 */
package com.garrevio.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class GattCallbackRelay extends BluetoothGattCallback {
	final GattManager manager;
	
	GattCallbackRelay(GattManager manager)
	{
		this.manager = manager;
	}
	
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        if(manager.characteristicListener != null){
        	manager.characteristicListener.onCharacteristicChanged(gatt, characteristic);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        if(manager.characteristicListener != null){
        	manager.characteristicListener.onCharacteristicRead(gatt, characteristic, status);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    	
        // Only the connected and disconnected states are acted on; any other state is ignored.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
        	if(manager.connectedListener != null){
        		manager.connectedListener.onConnected(gatt);
        	}

            // Discovery runs on manager.gatt rather than the gatt argument, so that field must
            // still be set at this point; the boolean result of discoverServices is only logged.
            Log.i(GattManager.TAG, "Connected to GATT server.");
            // Attempts to discover services after successful connection.
            Log.i(GattManager.TAG, "Attempting to start service discovery:"
                    + manager.gatt.discoverServices());
            
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        	if(manager.disconnectedListener != null){
        		manager.disconnectedListener.onDisconnected(gatt);
        	}
            Log.i(GattManager.TAG, "Disconnected from GATT server.");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failure status, or a success with no listener set, ends in the warning log instead.
        if (status == BluetoothGatt.GATT_SUCCESS && manager.servicesListener != null) {
        	manager.servicesListener.onServicesDiscovered(gatt);
        } else {
            Log.w(GattManager.TAG, "onServicesDiscovered received: " + status);
        }
    }
}
