/*
 * Exercises the SDK's GATT clients against ShadowBluetoothGatt: a battery read, switching a
 * service to another address, and two UART clients side by side. accept plays the beacon's side.
 * It picks the n-th GATT opened to the device, adds the offered service, reports the connection
 * and idles the main looper so the callbacks arrive. The UART test makes bindService return the
 * services it built, connects both clients, and routes writes by service class name. It then
 * checks that disconnect closes both and stops status delivery.
 */
package com.prilarex.aprilbrothersdk.connection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.services.ABeaconUartService;
import com.prilarex.aprilbrothersdk.services.UartService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class SdkConnectionTest {

	static final String MAC = "D0:B5:C2:90:7E:01";

	Application app;
	BluetoothAdapter adapter;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// The adapter must report enabled, or the clients would not open a connection.
		shadowOf(adapter).setEnabled(true);
	}

	/** The beacon's side of the n-th GATT connection opened to it: it offers the service, then accepts the connection. */
	ShadowBluetoothGatt accept(int n, BluetoothGattService offered) {
		// n counts connections to this one device in the order they were opened, so the UART test
		// uses 0 for the aBeacon client and 1 for the plain one.
		BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(n);
		shadowOf(gatt).addDiscoverableService(offered);
		shadowOf(gatt).notifyConnection(MAC);
		shadowOf(getMainLooper()).idle();
		return shadowOf(gatt);
	}

	@Test
	public void batteryRead() {
		BluetoothGattService battery = new BluetoothGattService(GattUuids.BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(GattUuids.BATTERY_LEVEL,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		level.setValue(new byte[] { 57 });
		battery.addCharacteristic(level);
		final List<Integer> read = new ArrayList<>();
		AprilBeaconCharacteristics characteristics = new AprilBeaconCharacteristics(app,
				new Beacon("e2c56db5-dffb-48d2-b060-d0f5a71096e0", null, MAC, 1, 2, -59, -60));
		characteristics.connectGattToRead(read::add, 0);
		ShadowBluetoothGatt gatt = accept(0, battery);
		// Exactly one reading, the offered 57, reaches the callback.
		assertEquals(List.of(57), read);
		characteristics.close();
		// close must also close the underlying GATT client.
		assertTrue(gatt.isClosed());
	}

	@Test
	public void connectToAnotherAddressClosesTheEarlierClient() {
		ABeaconUartService abeacon = Robolectric.buildService(ABeaconUartService.class).create().get();
		assertTrue(abeacon.initialize());
		assertTrue(abeacon.connect(MAC));
		// Keeps the first client to prove it is closed once a different address is connected.
		BluetoothGatt first = abeacon.bluetoothGatt;
		assertTrue(abeacon.connect("D0:B5:C2:90:7E:02"));
		assertTrue(shadowOf(first).isClosed());
	}

	@Test
	public void uart() {
		UartService uart = Robolectric.buildService(UartService.class).create().get();
		ABeaconUartService abeacon = Robolectric.buildService(ABeaconUartService.class).create().get();
		// Makes binding to each service class return that instance's binder, so UartConnector
		// talks to the services built here.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UartService.class),
				new ComponentName(app, UartService.class), uart.onBind(new Intent()));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ABeaconUartService.class),
				new ComponentName(app, ABeaconUartService.class), abeacon.onBind(new Intent()));
		BluetoothGattService service = new BluetoothGattService(GattUuids.UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(GattUuids.WRITE_CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GattUuids.NOTIFY_CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		final List<String> uartStatuses = new ArrayList<>();
		final List<String> abeaconStatuses = new ArrayList<>();

		// Mode true: once the services are discovered, notification is enabled (the descriptor write).
		UartConnector.connectAbeacon(app, MAC, true, (action, i, s) -> abeaconStatuses.add(action + " " + i));
		shadowOf(getMainLooper()).idle();
		ShadowBluetoothGatt abeaconGatt = accept(0, service);
		// After discovery the newest write is the notification-enable value on the descriptor.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, abeaconGatt.getLatestWrittenBytes());
		// The target service is chosen by its simple class name, so this write goes only to the
		// aBeacon client.
		UartConnector.writeToService(GattUuids.UART_SERVICE, GattUuids.WRITE_CHARACTERISTIC, new byte[] { 9, 1 },
				ABeaconUartService.class.getSimpleName());
		shadowOf(getMainLooper()).idle();
		assertArrayEquals(new byte[] { 9, 1 }, abeaconGatt.getLatestWrittenBytes());
		// Connection, discovery and descriptor statuses carry -1; the data write reports 9.
		assertEquals(List.of("aprilbrothersdk.ACTION_GATT_CONNECTED_AB -1", "aprilbrothersdk.ACTION_GATT_SERVICES_DISCOVERED_NEW_AB -1",
				"aprilbrothersdk.ACTION_DATA_DESCRIPTORWRITE_AB -1", "aprilbrothersdk.ACTION_DATA_WRITE_AB 9"), abeaconStatuses);

		// The plain UART (mode false) beside it: its own status names; its discovery is not the other's.
		UartConnector.connectUart(app, MAC, (action, i, s) -> uartStatuses.add(action));
		shadowOf(getMainLooper()).idle();
		ShadowBluetoothGatt uartGatt = accept(1, service);
		assertEquals(List.of("aprilbrothersdk.nrfUART.ACTION_GATT_CONNECTED",
				"aprilbrothersdk.nrfUART.ACTION_GATT_SERVICES_DISCOVERED_NEW"), uartStatuses);
		// The plain client is in mode false, so it writes no descriptor after discovery.
		assertNull(uartGatt.getLatestWrittenBytes());
		// The other client's last write is untouched by the second connection.
		assertArrayEquals(new byte[] { 9, 1 }, abeaconGatt.getLatestWrittenBytes());
		UartConnector.writeToService(GattUuids.UART_SERVICE, GattUuids.WRITE_CHARACTERISTIC, new byte[] { 4 },
				UartService.class.getSimpleName());
		shadowOf(getMainLooper()).idle();
		assertArrayEquals(new byte[] { 4 }, uartGatt.getLatestWrittenBytes());
		assertArrayEquals(new byte[] { 9, 1 }, abeaconGatt.getLatestWrittenBytes());

		// One disconnect closes both clients.
		UartConnector.disconnect();
		assertTrue(uartGatt.isClosed());
		assertTrue(abeaconGatt.isClosed());
		abeaconStatuses.clear();
		// After disconnect no status reaches the listener, even for a matching broadcast.
		app.sendBroadcast(new Intent("aprilbrothersdk.ACTION_DATA_CHANGE_AB"));
		shadowOf(getMainLooper()).idle();
		assertTrue(abeaconStatuses.isEmpty());
	}
}
