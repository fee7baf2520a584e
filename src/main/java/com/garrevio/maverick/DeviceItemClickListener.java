package com.garrevio.maverick;

import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

  DeviceItemClickListener(DeviceScanActivity activity) { this.activity = activity; }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Rows without a device are ignored.
    if (activity.deviceAdapter.getDevice(position) == null) {
      return;
    }
    // Scanning stops once a device is chosen and bleManager connects to it. bound then lets
    // ConnectClickListener go ahead, and the selected row is redrawn.
    if (activity.scanning) {
      activity.bluetoothAdapter.stopLeScan(activity.scanCallback);
      activity.scanning = false;
    }
    activity.bleManager.connect(activity.deviceAdapter.getDevice(position));
    activity.bound = true;

    activity.deviceAdapter.setSelectedPosition(position);
    activity.deviceAdapter.notifyDataSetChanged();
  }

  final DeviceScanActivity activity;
}
