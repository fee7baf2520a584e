/*
 * Describes which beacons to range. isBeaconInRegion matches on UUID, major and minor, while
 * stopRanging sends only the identifier, so the identifier is what names the region to the
 * service.
 */
package com.prilarex.aprilbrothersdk;

import com.prilarex.aprilbrothersdk.internal.ToStringHelperFactory;

/**
 * A set of beacons by UUID, major and minor. A null field matches any beacon.
 */
public class Region {

	private final String identifier;
	private final String proximityUUID;
	/**
	 * Boxed Integer so that null can mean any major; a set value must equal the beacon's exactly.
	 */
	private final Integer major;
	private final Integer minor;

	public Region(String identifier, String proximityUUID, Integer major,
			Integer minor) {
		this.identifier = identifier;
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getProximityUUID() {
		return proximityUUID;
	}

	public Integer getMajor() {
		return major;
	}

	public Integer getMinor() {
		return minor;
	}

	@Override
	public String toString() {
		return ToStringHelperFactory.toStringHelper(this)
				.add("identifier", identifier)
				.add("proximityUUID", proximityUUID).add("major", major)
				.add("minor", minor).toString();
	}

	/**
	 * Whether a monitored region's beacons are in range.
	 */
	public enum State {
		INSIDE, OUTSIDE
	}
}
