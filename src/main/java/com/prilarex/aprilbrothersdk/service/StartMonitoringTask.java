/*
 * Runs on scanThread to register a monitor request. If no scan is running and Bluetooth is on, it
 * starts LE scanning and schedules the afterScan broadcast; otherwise it only logs why not. The
 * new request is evaluated by the next ScanCycleTask along with the others.
 */
package com.prilarex.aprilbrothersdk.service;

import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkArgument;
import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkNotNull;

import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.prilarex.aprilbrothersdk.utils.AprilL;

/**
 * Start monitoring specified region.
 * 
 * 
 */
final class StartMonitoringTask implements Runnable {
	final BeaconService service;

	StartMonitoringTask(BeaconService service,
			MonitorRequest monitoringRequest) {
		this.service = service;
		this.request = monitoringRequest;
	}

	private final MonitorRequest request;

	@Override
	public final void run() {
		checkArgument(Looper.getMainLooper().getThread() != Thread
				.currentThread(),
				"This cannot be run on UI thread, starting BLE scan can be expensive");
		checkNotNull(
				service.scanThread.getLooper() == Looper.myLooper(),
				"It must be executed on service's handlerThread");
		AprilL.v("Starting monitoring: " + request.region);
		checkNotNull(service.bluetoothAdapter, "Bluetooth adapter cannot be null");
		// The request is added before the scan decision, so it counts toward the request lists
		// checked below.
		service.monitoringRequests.add(request);
		// If a scan is already running, the new request simply joins the current window and no
		// second startLeScan call is made.
		if (service.scanning) {
			AprilL.d("Scanning already in progress, not starting one more");
		} else if (service.monitoringRequests.isEmpty()
				&& service.rangingRequests.isEmpty()) {
			AprilL.d("Not starting scanning, no monitored on ranged regions");
		} else if (!service.bluetoothAdapter.isEnabled()) {
			AprilL.d("Bluetooth is disabled, not starting scanning");
		} else if (!service.bluetoothAdapter
				.startLeScan(service.leScanCallback)) {
			// The client, if one is set, is told of the failure with message code 8 carrying -1.
			// The scanning flag stays false.
			AprilL.wtf("Bluetooth adapter did not start le scan");
			Integer errorCode = -1;
			if (service.clientMessenger != null) {
				Message message = Message.obtain(null, 8);
				message.obj = errorCode;
				try {
					service.clientMessenger.send(message);
				} catch (RemoteException e) {
					AprilL.e("Error while reporting message, funny right?", e);
				}
			}
		} else {
			service.scanning = true;
			// Cancelling first leaves only the new afterScan post pending. Its delay is the
			// foreground scanDelay if any ranging request exists, otherwise the background one.
			service.cancelScheduledScans();
			service.scheduleScan(service.afterScanPendingIntent,
					!service.rangingRequests.isEmpty() ? service.foregroundScanPeriod.scanDelay :
							service.backgroundScanPeriod.scanDelay);
		}
	}
}
