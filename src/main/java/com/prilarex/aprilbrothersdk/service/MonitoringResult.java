/*
 * Snapshot of one region state change. The beacon collection is copied into a new list, so later
 * changes to the source set leave a result that was already built unchanged.
 */
package com.prilarex.aprilbrothersdk.service;

import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An enter or exit of a monitored region, sent to the client as what=6.
 */
public final class MonitoringResult {

	public final Region region;
	public final Region.State state;
	public final List<Beacon> beacons;

	public MonitoringResult(Region region, Region.State state,
			Collection<Beacon> beacons) {
		this.region = region;
		this.state = state;
		this.beacons = new ArrayList<Beacon>(beacons);
	}
}
