/*
 * Tests the SDK's Utils helpers: parsing an LE scan record into a Beacon, and matching a Beacon
 * against a Region. Scan records come from the iBeacon builder in SdkBeaconServiceTest. Invalid
 * records are made by altering one byte of a valid record, cutting it short, or passing zeros, and
 * each must yield null. Region matching treats null fields as wildcards and compares the UUID
 * regardless of case.
 */
package com.prilarex.aprilbrothersdk;

import static com.prilarex.aprilbrothersdk.service.SdkBeaconServiceTest.iBeacon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

	static final String UUID = "b9407f30-f5f8-466e-aff9-25556b57fe6d";

	@Test
	public void scanRecordParse() {
		// A well-formed MAC is needed for getRemoteDevice; the shadow then supplies the name the
		// parser copies.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("D0:B5:C2:90:7E:01");
		shadowOf(device).setName("abeacon");
		// The device and RSSI are passed through; UUID, major, minor and measured power come from
		// the record.
		Beacon beacon = Utils.beaconFromLeScan(device, -71, iBeacon(UUID, 0xfffe, 0x8001, -59));
		assertEquals(UUID, beacon.getProximityUUID());
		assertEquals("abeacon", beacon.getName());
		assertEquals("D0:B5:C2:90:7E:01", beacon.getMacAddress());
		// 0xfffe is 65534, not -2, so major and minor must be read as unsigned 16-bit values;
		// 0x8001 checks the same for minor.
		assertEquals(0xfffe, beacon.getMajor());
		assertEquals(0x8001, beacon.getMinor());
		assertEquals(-59, beacon.getMeasuredPower());
		assertEquals(-71, beacon.getRssi());
		// Not an iBeacon: another manufacturer data type, too short a structure, a cut record,
		// nothing at all.
		byte[] otherType = iBeacon(UUID, 1, 2, -59);
		otherType[8] = 0x16;
		assertNull(Utils.beaconFromLeScan(device, -71, otherType));
		byte[] shortData = iBeacon(UUID, 1, 2, -59);
		shortData[3] = 0x19;
		assertNull(Utils.beaconFromLeScan(device, -71, shortData));
		// The first 20 bytes of a valid record end before the beacon fields are complete.
		assertNull(Utils.beaconFromLeScan(device, -71, Arrays.copyOf(iBeacon(UUID, 1, 2, -59), 20)));
		assertNull(Utils.beaconFromLeScan(device, -71, new byte[62]));
	}

	@Test
	public void regionMatching() {
		Beacon beacon = new Beacon(UUID, null, "D0:B5:C2:90:7E:01", 5, 9, -59, -60);
		// A region with only an id matches any beacon.
		assertTrue(Utils.isBeaconInRegion(beacon, new Region("any", null, null, null)));
		// An upper-case UUID still matches, so the comparison ignores case.
		assertTrue(Utils.isBeaconInRegion(beacon, new Region("u", UUID.toUpperCase(), 5, 9)));
		// Differs from the beacon's UUID only in the last hex digit.
		assertFalse(Utils.isBeaconInRegion(beacon, new Region("u", "b9407f30-f5f8-466e-aff9-25556b57fe6e", null, null)));
		assertFalse(Utils.isBeaconInRegion(beacon, new Region("u", UUID, 6, null)));
		// Major 5 matches but minor 8 does not, so both numbers are compared when given.
		assertFalse(Utils.isBeaconInRegion(beacon, new Region("u", UUID, 5, 8)));
	}
}
