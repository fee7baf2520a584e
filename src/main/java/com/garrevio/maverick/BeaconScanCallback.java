/*
 * Finds the 0x02, 0x15 byte pair in each BLE scan record and formats the 16 bytes after it as a
 * dashed UUID. It then posts the UUID with the device to the scan activity's UI thread, where
 * DeviceFoundRunnable adds them to the list.
 */
package com.garrevio.maverick;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.garrevio.bluetooth.gatt.HexUtils;

class BeaconScanCallback implements BluetoothAdapter.LeScanCallback {

  BeaconScanCallback(DeviceScanActivity scanner) { this.scanner = scanner; }

  public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    // iBeacon manufacturer-specific data: type=0x02, length=0x15
    if (scanRecord == null) {
      return;
    }
    boolean isBeacon = false;
    int uuidStart = -1;
    // Tries offsets 2 to 5 only. For example, a match at i=5 puts the UUID at bytes 9 to 24.
    for (int i = 2; i <= 5 && i + 3 < scanRecord.length; i++) {
      if ((scanRecord[i + 2] & 0xff) == 0x02 && (scanRecord[i + 3] & 0xff) == 0x15) {
        isBeacon = true;
        uuidStart = i + 4;
        break;
      }
    }
    // Records too short to hold all 16 UUID bytes are dropped without any message.
    if (isBeacon && uuidStart + 16 <= scanRecord.length) {
      byte[] uuidBytes = new byte[16];
      System.arraycopy(scanRecord, uuidStart, uuidBytes, 0, 16);
      String hex = HexUtils.bytesToHex(uuidBytes);
      String uuid = hex.substring(0, 8)
        + "-" + hex.substring(8, 12)
        + "-" + hex.substring(12, 16)
        + "-" + hex.substring(16, 20)
        + "-" + hex.substring(20, 32);
      scanner.runOnUiThread(new DeviceFoundRunnable(this, uuid, device));
    }
  }

  final DeviceScanActivity scanner;
}
