/*
 * Gate and start for one scan. It refuses when a scan is running, when no monitoring or ranging
 * request remains, or when Bluetooth is disabled. Otherwise it starts the LE scan with the
 * service's callback. On success it marks scanning, cancels pending schedules and schedules only
 * afterScan. On failure it sends what 8 with obj -1 to the registered client and schedules
 * nothing.
 */
package com.prilarex.aprilbrothersdk.service;

import android.os.Message;
import android.os.RemoteException;

import com.prilarex.aprilbrothersdk.utils.AprilL;

/**
 * Owned by the startScan receiver. It begins the next scan once the pause between scans has
 * elapsed.
 */
final class StartScanRunnable implements Runnable {

	final StartScanReceiver owner;

	StartScanRunnable(StartScanReceiver owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// This guard keeps a late startScan from launching a second concurrent scan.
		if (owner.service.scanning) {
			AprilL.d("Scanning already in progress, not starting one more");
		} else if (owner.service.monitoringRequests.isEmpty()
				&& owner.service.rangingRequests.isEmpty()) {
			AprilL.d("Not starting scanning, no monitored on ranged regions");
		} else if (!owner.service.bluetoothAdapter.isEnabled()) {
			AprilL.d("Bluetooth is disabled, not starting scanning");
		} else if (!owner.service.bluetoothAdapter
				.startLeScan(owner.service.leScanCallback)) {
			AprilL.wtf("Bluetooth adapter did not start le scan");
			// Boxed so it can be carried in Message.obj.
			Integer errorCode = -1;
			if (owner.service.clientMessenger != null) {
				Message message = Message.obtain(null, 8);
				message.obj = errorCode;
				try {
					owner.service.clientMessenger.send(message);
				} catch (RemoteException e) {
					AprilL.e("Error while reporting message, funny right?", e);
				}
			}
		} else {
			// The scan length is scanDelay: the foreground value if any ranging request exists,
			// otherwise the background value.
			owner.service.scanning = true;
			owner.service.cancelScheduledScans();
			owner.service
					.scheduleScan(
							owner.service.afterScanPendingIntent,
							(!owner.service.rangingRequests.isEmpty()) ? owner.service.foregroundScanPeriod.scanDelay
									: owner.service.backgroundScanPeriod.scanDelay);
		}
	}
}
