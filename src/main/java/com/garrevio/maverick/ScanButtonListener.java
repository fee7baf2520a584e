/*
 * Forwards scan button clicks to the device scan activity's restartScan method.
 */
package com.garrevio.maverick;

import android.view.View;

class ScanButtonListener implements View.OnClickListener {

  ScanButtonListener(DeviceScanActivity activity) { this.activity = activity; }

  public void onClick(View v) { activity.restartScan(); }

  final DeviceScanActivity activity;
}
