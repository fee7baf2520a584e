/*
 * Ends one scan window and prepares the next. Running on scanThread, it stops the LE scan and
 * feeds the collected sightings to every ranging tracker and to the monitor requests whose region
 * contains a seen beacon. It then works out which monitored regions were entered or exited, drops
 * stale data, clears the sightings and sends results through each request's messenger. Finally it
 * either restarts scanning at once or schedules the startScan broadcast. Foreground timing applies
 * whenever any ranging request exists, background timing otherwise. It shares the service's lists,
 * flag and map with the start and stop tasks and depends on running on the same thread as them.
 */
package com.prilarex.aprilbrothersdk.service;

import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkArgument;
import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkNotNull;

import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.Region;
import com.prilarex.aprilbrothersdk.Utils;
import com.prilarex.aprilbrothersdk.utils.AprilL;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stops scanning, delivers responses and restarts ble scan.
 * 
 * 
 */
final class ScanCycleTask implements Runnable {

	final BeaconService service;

	ScanCycleTask(BeaconService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		checkArgument(Looper.getMainLooper().getThread() != Thread
				.currentThread(),
				"This cannot be run on UI thread, starting BLE scan can be expensive");
		checkNotNull(
				service.scanThread.getLooper() == Looper.myLooper(),
				"It must be executed on service's handlerThread");
		// One timestamp is taken up front, so the entry, exit and stale checks all compare against
		// the same instant.
		long currentTimeMillis = System.currentTimeMillis();
		// The scan is stopped first so the adapter delivers no new results while the map below is
		// read and then cleared.
		service.stopScan();
		for (RegionBeaconTracker next : service.rangingRequests) {
			next.updateBeacons(service.seenBeacons);
		}
		List<MonitorRequest> entered = new CopyOnWriteArrayList<MonitorRequest>();
		// Only monitor requests whose region contains at least one seen beacon are updated and
		// checked for entry. A request is checked once for each matching beacon.
		for (Map.Entry<Beacon, Long> visibleBeacon : service.seenBeacons.entrySet()) {
			List<MonitorRequest> matchingRequests = findRegionsContaining(visibleBeacon
					.getKey());
			for (MonitorRequest monitoringRequest : matchingRequests) {
				monitoringRequest.updateBeacons(service.seenBeacons);
				if (monitoringRequest.hasEntered(currentTimeMillis)) {
					entered.add(monitoringRequest);
				}
			}
		}
		// Exit is checked on every monitoring request, including ones with no beacon seen this
		// window, and before removeStale runs.
		List<MonitorRequest> exited = findExitedMonitors(currentTimeMillis);
		updateRequestTimes(currentTimeMillis);
		// The map is cleared only after all consumers have read it, so the next window starts
		// empty. The results sent below come from each request's own beacon list.
		service.seenBeacons.clear();
		deliverResults(entered, exited);
		// Example: with one ranging request, foregroundScanPeriod is used. A scanPeriod of zero
		// restarts scanning immediately; any other value schedules startScan after that many
		// milliseconds.
		if ((!service.rangingRequests.isEmpty() ? service.foregroundScanPeriod.scanPeriod
				: service.backgroundScanPeriod.scanPeriod) == 0) {
			if (service.scanning) {
				AprilL.d("Scanning already in progress, not starting one more");
			} else if (service.monitoringRequests.isEmpty()
					&& service.rangingRequests.isEmpty()) {
				AprilL.d("Not starting scanning, no monitored on ranged regions");
			} else if (!service.bluetoothAdapter.isEnabled()) {
				AprilL.d("Bluetooth is disabled, not starting scanning");
			} else if (!service.bluetoothAdapter.startLeScan(service.leScanCallback)) {
				AprilL.wtf("Bluetooth adapter did not start le scan");
				Integer errorCode = -1;
				if (service.clientMessenger != null) {
					Message message = Message.obtain(null, 8);
					message.obj = errorCode;
					try {
						service.clientMessenger.send(message);
					} catch (RemoteException e) {
						AprilL.e("Error while reporting message, funny right?",e);
					}
				}
			} else {
				service.scanning = true;
				// Pending steps are cancelled before the afterScan post, so only one afterScan is
				// queued.
				service.cancelScheduledScans();
				service.scheduleScan(service.afterScanPendingIntent,
						(!service.rangingRequests.isEmpty()) ? service.foregroundScanPeriod.scanDelay
								: service.backgroundScanPeriod.scanDelay);
			}
		} else {
			// For example, a scanPeriod of 5000 posts the startScan broadcast 5 s of uptime later.
			service.scheduleScan(service.startScanPendingIntent,
					(!service.rangingRequests.isEmpty()) ? service.foregroundScanPeriod.scanPeriod
							: service.backgroundScanPeriod.scanPeriod);
		}
	}

	/**
	 * Runs removeStale on every ranging and monitoring request using the cycle timestamp. It is
	 * called after the entry and exit decisions have been made.
	 */
	private void updateRequestTimes(final long now) {
		for (RegionBeaconTracker rangeRequest : service.rangingRequests) {
			rangeRequest.removeStale(now);
		}
		for (MonitorRequest monitorRequest : service.monitoringRequests) {
			monitorRequest.removeStale(now);
		}
	}

	/**
	 * Returns an empty list when no request reports an exit at now.
	 */
	private List<MonitorRequest> findExitedMonitors(long now) {
		List<MonitorRequest> exited = new CopyOnWriteArrayList<MonitorRequest>();
		for (MonitorRequest request : service.monitoringRequests) {
			if (request.hasExited(now)) {
				exited.add(request);
			}
		}
		return exited;
	}

	/**
	 * Linear pass over the monitoring requests using Utils.isBeaconInRegion; returns an empty list
	 * when none match.
	 */
	private List<MonitorRequest> findRegionsContaining(Beacon key) {
		List<MonitorRequest> matchingRegions = new CopyOnWriteArrayList<MonitorRequest>();
		for (MonitorRequest monitoringRequest : service.monitoringRequests) {
			if (Utils.isBeaconInRegion(key,
					monitoringRequest.region)) {
				matchingRegions.add(monitoringRequest);
			}
		}
		return matchingRegions;
	}

	/**
	 * Every ranging request gets a code 3 message each cycle, even when its beacon list is empty.
	 * Code 6 messages go only to entered or exited monitor requests, and exited ones carry an
	 * empty beacon list. A RemoteException from one messenger is logged, and delivery continues to
	 * the others.
	 */
	private void deliverResults(List<MonitorRequest> entered,
			List<MonitorRequest> exited) {
		for (RegionBeaconTracker rangeRequest : service.rangingRequests) {
			try {
				Message message1 = Message.obtain(null, 3);
				message1.obj = new RangingResult(rangeRequest.region,
						rangeRequest.getBeacons());
				rangeRequest.messenger.send(message1);
			} catch (RemoteException e1) {
				AprilL.e("Error while delivering responses", e1);
			}
		}
		for (MonitorRequest enteredRegion : entered) {
			Message message2 = Message.obtain(null, 6);
			message2.obj = new MonitoringResult(enteredRegion.region,
					Region.State.INSIDE, enteredRegion.getBeacons());
			try {
				enteredRegion.messenger.send(message2);
			} catch (RemoteException e2) {
				AprilL.e("Error while delivering responses", e2);
			}
		}
		for (MonitorRequest exitedRegion : exited) {
			Message message3 = Message.obtain(null, 6);
			message3.obj = new MonitoringResult(exitedRegion.region,
					Region.State.OUTSIDE,
					Collections.<Beacon> emptyList());
			try {
				exitedRegion.messenger.send(message3);
			} catch (RemoteException e2) {
				AprilL.e("Error while delivering responses", e2);
			}
		}
	}
}
