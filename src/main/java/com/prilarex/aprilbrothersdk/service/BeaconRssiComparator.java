/*
 * Comparator used to sort beacon lists by received signal strength.
 */
package com.prilarex.aprilbrothersdk.service;

import com.prilarex.aprilbrothersdk.Beacon;

import java.util.Comparator;

/**
 * Orders beacons nearest first, by strongest rssi.
 */
final class BeaconRssiComparator implements Comparator<Beacon> {

	@Override
	public final int compare(Beacon first, Beacon second) {
		int firstRssi = first.getRssi();
		int secondRssi = second.getRssi();
		// Returns -1 when first is stronger: for -50 and -70, -50 sorts first, and equal values
		// compare as 0.
		return secondRssi < firstRssi ? -1 : (secondRssi == firstRssi ? 0 : 1);
	}
}
