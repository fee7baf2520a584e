/*
 * Ends an ongoing BLE scan. It clears the scanning flag, stops the LE scan with the shared
 * callback, and rebuilds the options menu.
 */
package com.garrevio.maverick;

class StopScanRunnable implements Runnable {

  StopScanRunnable(DeviceScanActivity activity) { this.activity = activity; }

  public void run() {
    activity.scanning = false;
    activity.bluetoothAdapter.stopLeScan(activity.scanCallback);
    activity.invalidateOptionsMenu();
  }

  final DeviceScanActivity activity;
}
