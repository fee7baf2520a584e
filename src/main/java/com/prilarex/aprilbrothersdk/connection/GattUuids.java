/*
 * Holds the fixed UUIDs the connection and receiver code look up. The UART set is passed to
 * enableNotification, and the battery pair is used by the characteristic reader.
 */
package com.prilarex.aprilbrothersdk.connection;

import java.util.UUID;

/**
 * GATT UUIDs: the UART service with its write and notify characteristics and the notify
 * characteristic's client configuration descriptor (0x2902); the battery service and its level.
 */
public final class GattUuids {

	public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID WRITE_CHARACTERISTIC = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * AprilBeaconCharacteristics looks this service up first and then the level inside it, and
	 * gives up if either is absent.
	 */
	public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
}
