/*
 * Turns adapter state broadcasts into work posted to scanHandler. State changes are therefore
 * applied on scanThread, in queue order with the scan cycle.
 */
package com.prilarex.aprilbrothersdk.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilarex.aprilbrothersdk.utils.AprilL;

/**
 * Follows the Bluetooth state: off stops scanning and drops sightings, on resumes the requests.
 */
final class BluetoothStateReceiver extends BroadcastReceiver {

	final BeaconService service;

	BluetoothStateReceiver(BeaconService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra yields -1, and states such as turning on or turning off match neither
		// branch, so they are ignored.
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
		if (state == BluetoothAdapter.STATE_OFF) {
			service.scanHandler.post(new Runnable() {
				public final void run() {
					AprilL.i("Bluetooth is OFF: stopping scanning");
					service.stopScan();
					service.cancelScheduledScans();
					// After this, every beacon has to be heard again; monitoring and ranging
					// requests are kept.
					service.seenBeacons.clear();
				}
			});
		} else if (state == BluetoothAdapter.STATE_ON) {
			service.scanHandler.post(new ResumeScanRunnable(this));
		}
	}
}
