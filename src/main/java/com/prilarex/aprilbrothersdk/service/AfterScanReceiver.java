/*
 * Moves the end-of-scan broadcast onto scanThread by posting the service's shared scanRunnable, so
 * the scan cycle runs there rather than inside onReceive.
 */
package com.prilarex.aprilbrothersdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives afterScan at the end of a scan and runs the scan cycle on scanThread.
 */
final class AfterScanReceiver extends BroadcastReceiver {

	final BeaconService service;

	AfterScanReceiver(BeaconService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		service.scanHandler.post(service.scanRunnable);
	}
}
