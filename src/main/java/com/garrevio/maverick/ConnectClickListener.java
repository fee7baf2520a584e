/*
 * Handles the connect button. When a device is bound and the list has entries, it saves the
 * selected row's UUID, name and address through the activity, marks the first run done and
 * finishes setup; otherwise it shows the not-bound toast.
 */
package com.garrevio.maverick;

import android.view.View;
import android.widget.Toast;

class ConnectClickListener implements View.OnClickListener {

  ConnectClickListener(DeviceScanActivity activity) { this.activity = activity; }

  public void onClick(View v) {
    if(activity.bound && (activity.deviceAdapter != null & activity.deviceAdapter.getCount() > 0)) {
      // All three values are read at the same selected position, and each is saved only when it is
      // non-null.
      String uuid = activity.deviceAdapter.getLabel(activity.deviceAdapter.getSelectedPosition());
      if (uuid != null) { activity.saveUuid(uuid); }
      String bleName = activity.deviceAdapter.getDeviceName(activity.deviceAdapter.getSelectedPosition());
      if (bleName != null) { activity.saveBleName(bleName); }
      String bleAddress = activity.deviceAdapter.getDeviceAddress(activity.deviceAdapter.getSelectedPosition());
      if (bleAddress != null) { activity.saveBleAddress(bleAddress); }
      activity.markFirstRunDone();
      activity.finishSetup();
    } else {
      Toast.makeText(activity, R.string.not_bind_device, Toast.LENGTH_SHORT).show();
    }
  }

  final DeviceScanActivity activity;
}
