/*
 * Runs on scanThread after BluetoothStateReceiver sees STATE_ON. It repeats the StartScanRunnable
 * start sequence: check the guards, start the LE scan with the service's callback, mark scanning,
 * clear old schedules and schedule afterScan after scanDelay. If startLeScan fails, nothing is
 * scheduled and scanning stays false.
 */
package com.prilarex.aprilbrothersdk.service;

import android.os.Message;
import android.os.RemoteException;

import com.prilarex.aprilbrothersdk.utils.AprilL;

/**
 * Resumes scanning after Bluetooth returns, but only if monitoring or ranging requests remain.
 */
final class ResumeScanRunnable implements Runnable {

	final BluetoothStateReceiver owner;

	ResumeScanRunnable(BluetoothStateReceiver owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Requests are kept while Bluetooth is off, so the same lists drive the resume.
		if (!owner.service.monitoringRequests.isEmpty()
				|| !owner.service.rangingRequests.isEmpty()) {
			AprilL.i(String.format(
					"Bluetooth is ON: resuming scanning (monitoring: %d ranging:%d)",
					owner.service.monitoringRequests.size(),
					owner.service.rangingRequests.size()));
			// Same start sequence as the start tasks. It skips if already scanning or disabled,
			// and reports -1 under what=8 when startLeScan fails.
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
				Integer errorCode = -1;
				// With no registered client the failure is only logged.
				if (owner.service.clientMessenger != null) {
					Message message = Message.obtain(null, 8);
					message.obj = errorCode;
					try {
						owner.service.clientMessenger.send(message);
					} catch (RemoteException e) {
						AprilL.e(
								"Error while reporting message, funny right?",
								e);
					}
				}
			} else {
				// Existing schedules are cancelled before scheduling, so only the new end-of-scan
				// callback remains.
				owner.service.scanning = true;
				owner.service.cancelScheduledScans();
				// Example: with one ranging request and a foreground scanDelay of 1100, afterScan
				// fires 1100 later; with only monitoring requests the background scanDelay
				// decides.
				owner.service
						.scheduleScan(
								owner.service.afterScanPendingIntent,
								(!owner.service.rangingRequests.isEmpty()) ? owner.service.foregroundScanPeriod.scanDelay
										: owner.service.backgroundScanPeriod.scanDelay);
			}
		}
	}
}
