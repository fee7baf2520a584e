/*
 * Adds edge detection to a region tracker. Callers pass the same current time to both checks in
 * each cycle. hasEntered has to run first so that lastSeenMillis is refreshed before hasExited
 * compares against it.
 */
package com.prilarex.aprilbrothersdk.service;

import android.os.Messenger;

import com.prilarex.aprilbrothersdk.Region;

/**
 * A monitored region: a tracker that also knows whether it is inside or outside, so each enter and
 * each exit is reported once.
 */
class MonitorRequest extends RegionBeaconTracker {

	private Region.State state = Region.State.OUTSIDE;
	private long lastSeenMillis;

	MonitorRequest(Region region, Messenger messenger) {
		super(region, messenger);
	}

	/**
	 * True once, when the region holds beacons after being outside.
	 */
	public final boolean hasEntered(long now) {
		if (getBeacons().isEmpty())
			return false;
		// Refreshed on every non-empty check, even while already inside, which is what keeps
		// hasExited false while beacons are present.
		lastSeenMillis = now;
		if (state == Region.State.INSIDE)
			return false;
		state = Region.State.INSIDE;
		return true;
	}

	/**
	 * True once, when no beacon of the region was seen for BeaconService.defaultScanDelay after
	 * being inside.
	 */
	public final boolean hasExited(long now) {
		// Example with defaultScanDelay 1000 and a last sighting at 5000: now 6000 gives no exit,
		// and 6001 gives an exit.
		if (state != Region.State.INSIDE
				|| now - lastSeenMillis <= BeaconService.defaultScanDelay)
			return false;
		state = Region.State.OUTSIDE;
		return true;
	}
}
