package com.garrevio.maverick;

import android.bluetooth.BluetoothDevice;

/**
 * Adds a found beacon to the list on the UI thread. address holds the formatted UUID from
 * BeaconScanCallback.
 */
class DeviceFoundRunnable implements Runnable {

  DeviceFoundRunnable(BeaconScanCallback callback, String s, BluetoothDevice d) {
    this.outer = callback;
    address = s;
    device = d;
  }

  public void run() {
    outer.scanner.deviceAdapter.addDevice(address, device);
    outer.scanner.deviceAdapter.notifyDataSetChanged();
  }

  final BeaconScanCallback outer;
  private final String address;
  private final BluetoothDevice device;
}
