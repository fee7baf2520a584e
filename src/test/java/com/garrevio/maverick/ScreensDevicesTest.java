/*
 * Drives Devices_, which lists scanned iBeacons next to the bound one and binds a tapped beacon,
 * through shadow Bluetooth. advertise() hands an advertisement to the screen's single running LE
 * scan callback, and list() and color() read the rows back. Binding writes the UUID, name and
 * address to "ChildPref". The tests cover the first run, a later visit with a beacon already
 * bound, the GATT connection to a tapped beacon, and a device without Bluetooth.
 */
package com.garrevio.maverick;

import static android.os.Looper.getMainLooper;
import static com.prilarex.aprilbrothersdk.service.SdkBeaconServiceTest.iBeacon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrevio.iBeacon.ETFService;

import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensDevicesTest {

	static final String SEAT = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
	Application app;
	ShadowApplication host;
	SharedPreferences prefs;
	ShadowBluetoothAdapter bt;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		host = shadowOf(app);
		prefs = app.getSharedPreferences("ChildPref", 0);
		// Reports BLE support, so the screen goes on to scan.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
	}

	/** An iBeacon advertisement of the given UUID, seen from address. */
	private void advertise(String address, String name, String uuid) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		// getSingleLeScanCallback requires exactly one running scan. -60 is the RSSI passed to
		// onLeScan.
		bt.getSingleLeScanCallback().onLeScan(device, -60, iBeacon(uuid, 0, 0, -59));
	}

	private static String list(ListView lv) {
		// Each text is followed by "|". For example, a row of "No records" and an empty address
		// gives "No records||".
		return ScreensProfileTest.texts(lv);
	}

	private static int color(ListView lv, int row, int id) {
		return ((TextView) lv.getChildAt(row).findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void firstRunListsBeaconsAndBindsTheTappedOne() {
		Devices_ screen = Robolectric.buildActivity(Devices_.class).setup().get();
		ListView lv = screen.findViewById(R.id.lV_dev);
		assertEquals(View.GONE, screen.findViewById(R.id.imgHome_back).getVisibility());
		advertise("AA:BB:CC:DD:EE:01", "Seat", SEAT);
		shadowOf(getMainLooper()).idle();
		// Row 0 is the bound-device row. With nothing bound it shows No records and an empty
		// address.
		assertEquals("No records||Seat|AA:BB:CC:DD:EE:01|", list(lv));

		screen.findViewById(R.id.buttondev_bind).performClick();
		// Binding with no row picked only toasts.
		assertEquals("Please pick a device to bind first.", ShadowToast.getTextOfLatestToast());

		// Tapping row 1 stops the scan, and after the looper runs, that row's name turns red.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(bt.getLeScanCallbacks().isEmpty());
		shadowOf(getMainLooper()).idle();
		assertEquals(Color.RED, color(lv, 1, R.id.device_name));

		screen.findViewById(R.id.buttondev_bind).performClick();
		// Bind stores the picked beacon, ends the first run, opens MainActivity and finishes.
		assertEquals(SEAT, prefs.getString("uuid_", null));
		assertEquals("Seat", prefs.getString("ble_name", null));
		assertEquals("AA:BB:CC:DD:EE:01", prefs.getString("ble_adder", null));
		assertEquals(false, prefs.getBoolean("isFirst", true));
		assertEquals(MainActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void laterGreysTheBoundBeaconRescansOnRefreshAndRestartsTheService() {
		prefs.edit().putBoolean("isFirst", false).putString("uuid_", SEAT).putString("ble_name", "Seat")
				.putString("ble_adder", "AA:BB:CC:DD:EE:01").commit();
		ActivityController<Devices_> c = Robolectric.buildActivity(Devices_.class).setup();
		ListView lv = c.get().findViewById(R.id.lV_dev);
		// Opening the screen stops ETFService, and leaving it starts the service again below.
		assertEquals(ETFService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
		advertise("AA:BB:CC:DD:EE:01", "Seat", SEAT);
		advertise("AA:BB:CC:DD:EE:02", null, "11111111-2222-3333-4444-555555555555");
		shadowOf(getMainLooper()).idle();
		// The bound row comes first with "[bound]". A device advertising without a name is listed
		// as "Unknown device".
		assertEquals("Seat[bound]|AA:BB:CC:DD:EE:01|Seat|AA:BB:CC:DD:EE:01|Unknown device|AA:BB:CC:DD:EE:02|", list(lv));
		// The scanned copy of the bound beacon has a grey address; other beacons stay white.
		assertEquals(Color.GRAY, color(lv, 1, R.id.device_address));
		assertEquals(Color.WHITE, color(lv, 2, R.id.device_address));

		// The scan ends after 10 s; Refresh clears the list and scans again.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The scan's 10 s timeout removed its callback.
		assertTrue(bt.getLeScanCallbacks().isEmpty());
		c.get().findViewById(R.id.txtDev_Refresh).performClick();
		shadowOf(getMainLooper()).idle();
		// Refresh drops the scanned rows, keeps the bound one and starts exactly one new scan.
		assertEquals("Seat[bound]|AA:BB:CC:DD:EE:01|", list(lv));
		assertEquals(1, bt.getLeScanCallbacks().size());

		c.pause().stop();
		// Leaving the screen restarts the service without opening another screen.
		assertEquals(ETFService.class.getName(), host.getNextStartedService().getComponent().getClassName());
		assertNull(host.getNextStartedActivity());
	}

	@Test
	public void tappedBeaconIsConnectedAndItsServicesReachTheListeners() {
		ActivityController<Devices_> c = Robolectric.buildActivity(Devices_.class).setup();
		ListView lv = c.get().findViewById(R.id.lV_dev);
		advertise("AA:BB:CC:DD:EE:01", "Seat", SEAT);
		shadowOf(getMainLooper()).idle();
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		BluetoothDevice seat = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
		BluetoothGatt gatt = shadowOf(seat).getBluetoothGatts().get(0);
		// The screen writes to this writable characteristic once the service is discovered.
		BluetoothGattService uart = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), 0);
		uart.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(uart);
		// New state 2 is BluetoothProfile.STATE_CONNECTED. The connection leads to service
		// discovery and a write of "send data->".
		shadowOf(seat).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, 2);
		shadowOf(getMainLooper()).idle();
		assertEquals("send data->", new String(shadowOf(gatt).getLatestWrittenBytes()));
		c.pause().stop().destroy();
		// Destroying the screen closes the GATT connection.
		assertTrue(shadowOf(gatt).isClosed());
	}

	@Test
	public void withoutBluetoothTheScreenToastsAndPausesWithoutScanning() {
		// Without Bluetooth, creating the screen only toasts, and pausing must not fail even
		// though no scan was started.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ActivityController<Devices_> c = Robolectric.buildActivity(Devices_.class).setup();
		assertEquals(app.getString(R.string.error_bluetooth_not_supported), ShadowToast.getTextOfLatestToast());
		c.pause();
	}
}
