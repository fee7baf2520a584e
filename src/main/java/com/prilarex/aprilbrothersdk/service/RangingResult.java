/*
 * Snapshot of one ranging cycle. The beacons are copied into a fresh list, so the source
 * collection can change afterwards without affecting the result.
 */
package com.prilarex.aprilbrothersdk.service;

import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One ranging cycle's beacons of a region, sent to the client as what=3.
 */
public final class RangingResult {

	public final Region region;
	public final List<Beacon> beacons;

	public RangingResult(Region region, Collection<Beacon> beacons) {
		this.region = region;
		this.beacons = new ArrayList<Beacon>(beacons);
	}
}
