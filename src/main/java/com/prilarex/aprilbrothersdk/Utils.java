/*
 * Turns raw scan records into Beacon objects, decides region membership, and estimates distance.
 * All methods are static and keep no state.
 */
package com.prilarex.aprilbrothersdk;

import android.bluetooth.BluetoothDevice;

import com.prilarex.aprilbrothersdk.internal.HashCode;

import java.util.Arrays;

/**
 * Parses advertisements into beacons and matches beacons against regions.
 */
public class Utils {

	/**
	 * Walks the advertisement's structures (length, type, data) for manufacturer data (type 0xFF)
	 * holding an iBeacon: company id, 0x02 0x15, 16 UUID bytes, major, minor, measured power.
	 * 
	 * @return the beacon, or null if the record holds none.
	 */
	public static Beacon beaconFromLeScan(BluetoothDevice device, int rssi,
			byte[] scanRecord) {
		int i = 0;
		// A zero length byte ends the used part of the record; what follows is padding.
		while (i < scanRecord.length && scanRecord[i] != 0) {
			int length = scanRecord[i] & 0xff;
			// length >= 26 with i + length inside the array makes every index up to i + 26 valid.
			// The length byte is at i, the type at i+1, and the company id at i+2 and i+3.
			if (length >= 26 && i + length < scanRecord.length
					&& (scanRecord[i + 1] & 0xff) == 0xff
					&& scanRecord[i + 4] == 0x02 && scanRecord[i + 5] == 0x15) {
				String hex = HashCode.fromBytes(
						Arrays.copyOfRange(scanRecord, i + 6, i + 22)).toString();
				String proximityUUID = hex.substring(0, 8) + "-"
						+ hex.substring(8, 12) + "-" + hex.substring(12, 16)
						+ "-" + hex.substring(16, 20) + "-" + hex.substring(20);
				// Big-endian, so bytes 0x01 0x02 give 258.
				int major = (scanRecord[i + 22] & 0xff) << 8 | scanRecord[i + 23] & 0xff;
				int minor = (scanRecord[i + 24] & 0xff) << 8 | scanRecord[i + 25] & 0xff;
				// measuredPower keeps the byte's sign, so 0xC5 becomes -59.
				return new Beacon(proximityUUID, device.getName(),
						device.getAddress(), major, minor, scanRecord[i + 26], rssi);
			}
			// Moves past the length byte and its length bytes of data to the next length byte.
			i += length + 1;
		}
		return null;
	}

	public static boolean isBeaconInRegion(Beacon beacon, Region region) {
		return (region.getProximityUUID() == null || region.getProximityUUID()
				.equalsIgnoreCase(beacon.getProximityUUID()))
				&& (region.getMajor() == null || region.getMajor().intValue() == beacon.getMajor())
				&& (region.getMinor() == null || region.getMinor().intValue() == beacon.getMinor());
	}

	/**
	 * Distance in metres from the power measured at 1 m and the received power (path-loss
	 * exponent 2): equal powers give 1 m, every 6 dB less doubles it.
	 */
	public static double computeAccuracy(Beacon beacon) {
		// For example, measured -59 and rssi -71 give (-59 + 71) / 20 = 0.6, so about 3.98 m.
		return Math.pow(10d, (beacon.getMeasuredPower() - beacon.getRssi()) / 20d);
	}
}
