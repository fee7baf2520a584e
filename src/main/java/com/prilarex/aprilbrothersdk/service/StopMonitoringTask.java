/*
 * On scanThread, removes every monitor request whose region identifier equals the given one. Once
 * no monitor or ranging requests remain, it cancels scheduled steps, stops scanning and discards
 * collected sightings.
 */
package com.prilarex.aprilbrothersdk.service;

import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkArgument;
import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkNotNull;

import android.os.Looper;

import java.util.Iterator;

/**
 * Stops monitoring a region.
 * 
 * 
 */
final class StopMonitoringTask implements Runnable {
	final BeaconService service;

	StopMonitoringTask(BeaconService service, String uniqueId) {
		this.service = service;
		this.identifier = uniqueId;
	}

	private final String identifier;

	@Override
	public final void run() {
		checkArgument(Looper.getMainLooper().getThread() != Thread
				.currentThread(),
				"This cannot be run on UI thread, starting BLE scan can be expensive");
		checkNotNull(
				service.scanThread.getLooper() == Looper.myLooper(),
				"It must be executed on service's handlerThread");
		Iterator<MonitorRequest> iterator = service.monitoringRequests
				.iterator();
		while (iterator.hasNext()) {
			// The lock on BeaconService.class is taken separately for each element rather than
			// around the whole loop.
			synchronized (BeaconService.class) {
				MonitorRequest nextRequest = iterator.next();
				// Calling equals on the stored identifier means a null identifier throws. If
				// several requests share the identifier, all of them are removed.
				if (identifier.equals(nextRequest.region.getIdentifier())) {
					iterator.remove();
				}
				// The check runs inside the loop after each element, so teardown can run more than
				// once. With an empty list the loop body never runs, and teardown is not reached.
				if (service.monitoringRequests.isEmpty()
						&& service.rangingRequests.isEmpty()) {
					service.cancelScheduledScans();
					service.stopScan();
					service.seenBeacons.clear();
				}
			}
		}
	}
}
