/*
 * Carries its BeaconScanCallback alongside the runnable; the thread itself never reads owner.
 */
package com.prilarex.aprilbrothersdk.service;

/**
 * A thread that runs the given runnable and holds a reference to its callback.
 */
final class ParseScanRecordThread extends Thread {

	final BeaconScanCallback owner;

	ParseScanRecordThread(BeaconScanCallback owner, Runnable runnable) {
		super(runnable);
		this.owner = owner;
	}
}
