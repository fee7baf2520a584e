/*
 * Holds one beacon sighting as an immutable value, built by Utils.beaconFromLeScan and read by
 * isBeaconInRegion and computeAccuracy. Identity is the UUID, MAC address, major and minor; equals
 * and hashCode both use exactly these, so beacons work as set and map keys.
 */
package com.prilarex.aprilbrothersdk;

import com.prilarex.aprilbrothersdk.internal.ToStringHelperFactory;

/**
 * One iBeacon sighting. Equality ignores rssi, so the same beacon seen twice is one entry.
 */
public class Beacon {

	/**
	 * Dashed 8-4-4-4-12 text when built by beaconFromLeScan; region matching compares it ignoring
	 * case.
	 */
	private final String proximityUUID;
	private final String name;
	private final String macAddress;
	private final int major;
	private final int minor;
	/**
	 * Signed power value that the beacon reports for 1 m; computeAccuracy compares it with rssi.
	 */
	private final int measuredPower;
	private final int rssi;

	public Beacon(String proximityUUID, String name, String macAddress,
			int major, int minor, int measuredPower, int rssi) {
		this.proximityUUID = proximityUUID;
		this.name = name;
		this.macAddress = macAddress;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;
		this.rssi = rssi;
	}

	public String getProximityUUID() {
		return proximityUUID;
	}

	public String getName() {
		return name;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getMeasuredPower() {
		return measuredPower;
	}

	public int getRssi() {
		return rssi;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Beacon beacon = (Beacon) o;
		// name and measuredPower are also left out, so two sightings that differ only in those are
		// equal.
		return major == beacon.major && minor == beacon.minor
				&& proximityUUID.equals(beacon.proximityUUID)
				&& macAddress.equals(beacon.macAddress);
	}

	@Override
	public int hashCode() {
		// Built from the same four fields as equals, so equal beacons hash alike.
		int result = proximityUUID.hashCode();
		result = 31 * result + macAddress.hashCode();
		result = 31 * result + major;
		result = 31 * result + minor;
		return result;
	}

	@Override
	public String toString() {
		return ToStringHelperFactory.toStringHelper(this)
				.add("proximityUUID", proximityUUID).add("name", name)
				.add("macAddress", macAddress).add("major", major)
				.add("minor", minor).add("measuredPower", measuredPower)
				.add("rssi", rssi).toString();
	}
}
