package com.prilarex.aprilbrothersdk.service;

/**
 * A thread that runs the given runnable and holds a reference to its callback.
 */
final class BeaconScanCallback$2 extends Thread {

	final BeaconScanCallback owner;

	BeaconScanCallback$2(BeaconScanCallback owner, Runnable runnable) {
		super(runnable);
		this.owner = owner;
	}
}
