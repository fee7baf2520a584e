/*
 * Implements the adapter's LE scan callback for BeaconService: each result (device, signal
 * strength and raw scan record) is handed to its own new thread, so the callback returns without
 * handling the record itself.
 */
package com.prilarex.aprilbrothersdk.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Callback upon scan, it delegates parsing of scan results.
 * 
 * 
 */
final class BeaconScanCallback implements BluetoothAdapter.LeScanCallback {
	final BeaconService service;

	BeaconScanCallback(BeaconService service) {
		this.service = service;
	}

	@Override
	public final void onLeScan(BluetoothDevice device,
								int rssi, byte[] scanRecord) {
		// A fresh thread is created for every scan result, so results can be handled concurrently
		// and in any order.
		Thread thread = new ParseScanRecordThread(this,
				new ParseScanRecordRunnable(this, device, rssi, scanRecord));
		thread.start();
	}
}
