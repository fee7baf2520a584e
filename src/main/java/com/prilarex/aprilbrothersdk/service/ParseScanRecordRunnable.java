/*
 * Parses the raw advertisement bytes of one LE scan hit and stamps the sighting time into the
 * service's seenBeacons map. The checks at the top assert which thread it may run on before any
 * service state is touched.
 */
package com.prilarex.aprilbrothersdk.service;

import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkArgument;
import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkNotNull;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.Utils;

/**
 * Parses one advertisement and records the beacon with its time of sighting. A record that parses
 * to null is dropped.
 */
final class ParseScanRecordRunnable implements Runnable {

	private final BluetoothDevice device;
	private final int rssi;
	private final byte[] scanRecord;
	final BeaconScanCallback owner;

	ParseScanRecordRunnable(BeaconScanCallback owner,
			BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.owner = owner;
		this.device = device;
		this.rssi = rssi;
		this.scanRecord = scanRecord;
	}

	@Override
	public final void run() {
		// Throws through checkArgument when run on the main thread.
		checkArgument(Looper.getMainLooper().getThread() != Thread
				.currentThread(),
				"This cannot be run on UI thread, starting BLE scan can be expensive");
		checkNotNull(
				owner.service.scanThread.getLooper() == Looper.myLooper(),
				"It must be executed on service's handlerThread");
		// The rssi comes from the scan callback rather than from the record bytes, and every
		// sighting takes a fresh wall-clock time.
		Beacon beacon = Utils.beaconFromLeScan(device,
				rssi, scanRecord);
		// For an equal beacon already present, Map.put keeps the original key object and replaces
		// only the timestamp.
		if (beacon != null)
			owner.service.seenBeacons.put(beacon,
					System.currentTimeMillis());
	}
}
