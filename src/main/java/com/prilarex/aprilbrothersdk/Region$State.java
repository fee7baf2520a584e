package com.prilarex.aprilbrothersdk;

/**
 * Whether a monitored region's beacons are in range.
 */
public enum Region$State {
	INSIDE, OUTSIDE
}
