/*
 * Holds one GATT characteristic and, when run, asks the scan activity's bleManager to read it.
 * Wrapping the call in a Runnable lets it be queued instead of made at once.
 */
package com.garrevio.maverick;

import android.bluetooth.BluetoothGattCharacteristic;

class ReadCharacteristicRunnable implements Runnable {

  ReadCharacteristicRunnable(DeviceScanActivity activity, BluetoothGattCharacteristic characteristic) {
    this.activity = activity;
    this.characteristic = characteristic;
  }

  public void run() { activity.bleManager.readCharacteristic(characteristic); }

  final DeviceScanActivity activity;
  private final BluetoothGattCharacteristic characteristic;
}
