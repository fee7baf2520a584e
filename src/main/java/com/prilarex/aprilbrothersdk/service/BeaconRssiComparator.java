package com.prilarex.aprilbrothersdk.service;

import com.prilarex.aprilbrothersdk.Beacon;

import java.util.Comparator;

/**
 * Orders beacons nearest first, by strongest rssi.
 */
final class BeaconRssiComparator implements Comparator<Beacon> {

	@Override
	public final int compare(Beacon beacon, Beacon beacon1) {
		int rssi = beacon.getRssi();
		int rssi1 = beacon1.getRssi();
		return rssi1 < rssi ? -1 : (rssi1 == rssi ? 0 : 1);
	}
}
