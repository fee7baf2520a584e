/*
 * Moves the startScan broadcast onto scanThread with a fresh StartScanRunnable each time, so the
 * start checks run in queue order with other scan work.
 */
package com.prilarex.aprilbrothersdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives startScan after the pause between scans and starts the next scan on scanThread.
 */
final class StartScanReceiver extends BroadcastReceiver {

	final BeaconService service;

	StartScanReceiver(BeaconService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		service.scanHandler.post(new StartScanRunnable(this));
	}
}
