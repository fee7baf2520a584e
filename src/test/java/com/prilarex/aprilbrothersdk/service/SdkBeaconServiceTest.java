/*
 * Drives BeaconService under Robolectric, through BeaconManager and through raw Messenger
 * messages, and checks which ranging and monitoring results come back and when the LE scan runs.
 * setUp creates the service, binds it and registers its binder so the app's bindService reaches
 * it. Tests feed advertisements into the recorded scan callback, move the clock with pass, and
 * read the replies collected on the main looper. Work hops between the main looper, the scan
 * thread's looper and parse threads, so each step ends with idle before anything is asserted.
 */
package com.prilarex.aprilbrothersdk.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.BeaconManager;
import com.prilarex.aprilbrothersdk.Region;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * BeaconService as a bound service under the host: its scan thread's looper is driven by the test,
 * and the service's clock is the host's (instrumentedPackages), so scan cycles follow idleFor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prilarex.aprilbrothersdk")
public class SdkBeaconServiceTest {

	static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
	static final String MAC = "D0:B5:C2:90:7E:01";

	Application app;
	BluetoothAdapter adapter;
	ServiceController<BeaconService> controller;
	BeaconService service;
	Looper scan;
	Messenger toService;
	/**
	 * Collects the obj of every message the service sends to client, in arrival order, so tests
	 * can tell the first result from later ones.
	 */
	final List<Object> replies = new ArrayList<>();
	/**
	 * Runs on the main looper, so replies land only when that looper is idled, which idle does
	 * both before and after the scan looper.
	 */
	final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			replies.add(m.obj);
		}
	});

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		controller = Robolectric.buildService(BeaconService.class).create();
		service = controller.get();
		// Kept so pass can advance time on the thread that schedules scan cycles, not only on the
		// main looper.
		scan = service.scanThread.getLooper();
		toService = new Messenger(service.onBind(new Intent()));
		// Without this registration, BeaconManager.connect would have no binder to receive from
		// bindService, and the first test would never start ranging.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class), toService.getBinder());
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	/** An advertisement: flags, then iBeacon manufacturer data (Apple id, 0x02 0x15, UUID, major, minor, power), zero-padded. */
	public static byte[] iBeacon(String uuid, int major, int minor, int power) {
		// 62 bytes hold the 30 written bytes plus zero padding; for major 0x1234, bytes 25 and 26
		// become 0x12 and 0x34, and a power of -59 is stored as its low byte 0xC5.
		byte[] r = new byte[62];
		byte[] head = { 2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0, 2, 0x15 };
		System.arraycopy(head, 0, r, 0, head.length);
		String hex = uuid.replace("-", "");
		// Each pair of hex digits fills one of the UUID's 16 bytes at offsets 9 to 24; a UUID with
		// fewer than 32 hex digits makes substring throw.
		for (int i = 0; i < 16; i++)
			r[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		r[25] = (byte) (major >> 8); r[26] = (byte) major;
		r[27] = (byte) (minor >> 8); r[28] = (byte) minor;
		r[29] = (byte) power;
		return r;
	}

	/** Hands a record to the scan callback the adapter recorded, as the Bluetooth stack would, and waits for its parse thread. */
	void advertise(String mac, int rssi, byte[] record) throws InterruptedException {
		// The callback runs on the test thread and parsing continues on ParseScanRecordThread
		// instances, so joining every live one stores the sighting before the test moves the
		// clock.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(mac), rssi, record);
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof ParseScanRecordThread)
				t.join();
	}

	/** Lets time pass, and the scheduled broadcasts and the scan cycle run. */
	void pass(long millis) {
		// idleFor advances the clock and runs the scan-looper tasks due in that span, such as the
		// end of a scan period; idle then delivers what those tasks posted.
		shadowOf(scan).idleFor(Duration.ofMillis(millis));
		idle();
	}

	void idle() {
		// Main, scan, main: the first pass delivers bindings and broadcasts, the scan looper
		// handles what they send, and the last pass hands the replies to client.
		shadowOf(getMainLooper()).idle();
		shadowOf(scan).idle();
		shadowOf(getMainLooper()).idle();
	}

	void send(int what, Object obj) throws Exception {
		Message m = Message.obtain(null, what, obj);
		m.replyTo = client;
		toService.send(m);
		idle();
	}

	boolean scanning() {
		// The scan counts as running while the adapter holds any LE scan callback, and stopping
		// the scan removes it.
		return !shadowOf(adapter).getLeScanCallbacks().isEmpty();
	}

	@Test
	public void rangingAsTheAppJoinsIt() throws Exception {
		final List<List<Beacon>> results = new ArrayList<>();
		final Region region = new Region("apr", null, null, null);
		final BeaconManager beaconManager = new BeaconManager(app);
		// Scans last 1000 ms with no pause, so the first ranging result arrives exactly when pass
		// reaches 1000.
		beaconManager.setForegroundScanPeriod(1000, 0);
		beaconManager.setRangingListener((r, beacons) -> results.add(beacons));
		beaconManager.connect(() -> {
			try {
				beaconManager.startRanging(region);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		idle();
		assertTrue(scanning());
		advertise(MAC, -67, iBeacon(UUID, 0x1234, 7, -59));
		// Same header, but with 0x10 where the iBeacon type 0x02 goes; the single beacon in the
		// result shows this record is dropped.
		byte[] other = new byte[62];
		System.arraycopy(new byte[] { 2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0, 0x10, 0x15 }, 0, other, 0, 9);
		advertise("11:22:33:44:55:66", -40, other);
		// 999 ms leave the first scan running, and the extra 1 ms closes it.
		pass(999);
		assertTrue(results.isEmpty());
		pass(1);
		assertEquals(1, results.size());
		assertEquals(1, results.get(0).size());
		Beacon beacon = results.get(0).get(0);
		assertEquals(UUID, beacon.getProximityUUID());
		assertEquals(0x1234, beacon.getMajor());
		assertEquals(7, beacon.getMinor());
		assertEquals(-59, beacon.getMeasuredPower());
		assertEquals(-67, beacon.getRssi());
		assertEquals(MAC, beacon.getMacAddress());
		assertTrue(scanning());

		beaconManager.stopRanging(region);
		beaconManager.disconnect();
		idle();
		assertFalse(scanning());
		// After disconnect no cycle runs, so 5 s of time add no ranging result.
		pass(5000);
		assertEquals(1, results.size());
	}

	@Test
	public void monitoringReportsEnterAndExitOnce() throws Exception {
		// An upper-case UUID against a lower-case advertisement: the INSIDE report shows that the
		// match ignores case.
		Region region = new Region("seat", UUID.toUpperCase(), null, null);
		// Message 4 carries a region to monitor, and the scan starts without waiting.
		send(4, region);
		assertTrue(scanning());
		advertise(MAC, -60, iBeacon(UUID, 1, 2, -59));
		pass(5000);
		assertEquals(1, replies.size());
		MonitoringResult in = (MonitoringResult) replies.get(0);
		assertEquals(Region.State.INSIDE, in.state);
		assertEquals(region, in.region);
		assertEquals(1, in.beacons.size());
		// The beacon is seen again 30 s later; the region is already INSIDE, so no second report
		// follows.
		pass(30000);
		advertise(MAC, -61, iBeacon(UUID, 1, 2, -59));
		pass(5000);
		assertEquals(1, replies.size());
		// Three cycles of 35 s (a 5 s scan and a 30 s pause, as the next test shows) without the
		// beacon bring exactly one OUTSIDE report.
		for (int i = 0; i < 3; i++)
			pass(35000);
		assertEquals(2, replies.size());
		MonitoringResult out = (MonitoringResult) replies.get(1);
		assertEquals(Region.State.OUTSIDE, out.state);
		assertTrue(out.beacons.isEmpty());
		// Message 5 stops monitoring by region name; with nothing left to do, the scan ends.
		send(5, "seat");
		assertFalse(scanning());
	}

	@Test
	public void scanPeriodSwitchesFromForegroundToBackground() throws Exception {
		Region region = new Region("r", null, null, null);
		// Message 9 sets the foreground period before any region is added, here scans of 2000 ms
		// with no pause.
		send(9, new ScanPeriodData(2000, 0));
		send(1, region);
		send(4, region);
		pass(1999);
		assertTrue(replies.isEmpty());
		// Foreground: the cycle ends after 2 s and the next scan starts at once.
		pass(1);
		// With ranging and monitoring both ending the same cycle, the ranging result is the first
		// reply.
		assertTrue(replies.get(0) instanceof RangingResult);
		assertTrue(scanning());
		// Only monitoring left: the running scan ends as scheduled, then 30 s without scanning,
		// then scans of 5 s.
		send(2, "r");
		assertTrue(scanning());
		pass(2000);
		assertFalse(scanning());
		pass(29999);
		assertFalse(scanning());
		pass(1);
		assertTrue(scanning());
		pass(4999);
		assertTrue(scanning());
		pass(1);
		assertFalse(scanning());
	}

	@Test
	public void bluetoothOffStopsTheCycleAndOnResumesIt() throws Exception {
		send(1, new Region("r", null, null, null));
		advertise(MAC, -60, iBeacon(UUID, 1, 2, -59));
		pass(500);
		// Both the adapter state and the broadcast change, as they would on a device.
		shadowOf(adapter).setEnabled(false);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		idle();
		assertFalse(scanning());
		pass(300);
		shadowOf(adapter).setEnabled(true);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		idle();
		assertTrue(scanning());
		// Nothing of the scan Bluetooth cut off is reported; cycles run 1 s apart from the resume.
		for (int i = 0; i < 3; i++)
			pass(500);
		// Scanning resumed at 800 ms, so the only cycle to end within these 1500 ms ends at 1800
		// ms, and the sighting made before the cutoff is not in it.
		assertEquals(1, replies.size());
		assertTrue(((RangingResult) replies.get(0)).beacons.isEmpty());
	}

	@Test
	public void trackerKeepsNearestFirstOneEntryPerBeaconAndDropsStale() {
		RegionBeaconTracker request = new RegionBeaconTracker(new Region("seat", UUID, 1, null), null);
		Beacon near = new Beacon(UUID, null, MAC, 1, 2, -59, -50);
		Beacon far = new Beacon(UUID, null, "D0:B5:C2:90:7E:02", 1, 3, -59, -80);
		Beacon otherMajor = new Beacon(UUID, null, "D0:B5:C2:90:7E:03", 2, 2, -59, -30);
		Map<Beacon, Long> seen = new HashMap<>();
		seen.put(far, 0L);
		seen.put(near, 0L);
		seen.put(otherMajor, 0L);
		// otherMajor fails the region's major of 1 and is left out; the rest are ordered by rssi,
		// -50 before -80.
		request.updateBeacons(seen);
		assertEquals(Arrays.asList(near, far), new ArrayList<>(request.getBeacons()));
		// The same beacon seen again: one entry, with the newest rssi.
		Beacon farCloser = new Beacon(UUID, null, "D0:B5:C2:90:7E:02", 1, 3, -59, -40);
		// Same address, major and minor as far, so it replaces that entry, and at -40 it now sorts
		// ahead of near.
		request.updateBeacons(java.util.Collections.singletonMap(farCloser, 5000L));
		List<Beacon> beacons = new ArrayList<>(request.getBeacons());
		assertEquals(2, beacons.size());
		assertEquals(-40, beacons.get(0).getRssi());
		// Stale after more than BeaconService.defaultScanDelay (10 s) unseen.
		request.removeStale(10000);
		assertEquals(2, request.getBeacons().size());
		request.removeStale(10001);
		assertEquals(Arrays.asList(farCloser), new ArrayList<>(request.getBeacons()));
	}
}
