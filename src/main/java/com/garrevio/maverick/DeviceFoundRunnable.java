package com.garrevio.maverick;

import android.bluetooth.BluetoothDevice;

/**
 * Adds a found beacon to the list on the UI thread. uuid holds the formatted UUID from
 * BeaconScanCallback.
 */
class DeviceFoundRunnable implements Runnable {

  DeviceFoundRunnable(BeaconScanCallback callback, String uuid, BluetoothDevice device) {
    this.callback = callback;
    this.uuid = uuid;
    this.device = device;
  }

  public void run() {
    callback.scanner.deviceAdapter.addDevice(uuid, device);
    callback.scanner.deviceAdapter.notifyDataSetChanged();
  }

  final BeaconScanCallback callback;
  private final String uuid;
  private final BluetoothDevice device;
}
