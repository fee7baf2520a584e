/*
 * On scanThread, removes every ranging tracker with the given region identifier. If no ranging or
 * monitoring requests are left afterwards, it cancels scheduled steps, stops the LE scan and
 * clears collected sightings.
 */
package com.prilarex.aprilbrothersdk.service;

import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkArgument;
import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkNotNull;

import android.os.Looper;

import com.prilarex.aprilbrothersdk.utils.AprilL;

import java.util.Iterator;

final class StopRangingTask implements Runnable {
	final BeaconService service;

	StopRangingTask(BeaconService service, String id) {
		this.service = service;
		this.identifier = id;
	}

	private final String identifier;

	@Override
	public final void run() {
		AprilL.v("Stopping ranging: " + identifier);
		checkArgument(Looper.getMainLooper().getThread() != Thread
				.currentThread(),
				"This cannot be run on UI thread, starting BLE scan can be expensive");
		checkNotNull(
				service.scanThread.getLooper() == Looper.myLooper(),
				"It must be executed on service's handlerThread");
		Iterator<RegionBeaconTracker> iterator = service.rangingRequests
				.iterator();
		while (iterator.hasNext()) {
			RegionBeaconTracker nextRequest = iterator.next();
			// A null identifier throws here, and duplicate identifiers are all removed.
			if (identifier.equals(nextRequest.region.getIdentifier())) {
				iterator.remove();
			}
		}
		// Checked once, after the loop, so teardown also runs when the list was already empty.
		if (service.rangingRequests.isEmpty()
				&& service.monitoringRequests.isEmpty()) {
			service.cancelScheduledScans();
			service.stopScan();
			// Clearing the map keeps a later cycle from reporting sightings gathered before the
			// stop.
			service.seenBeacons.clear();
		}
	}
}
