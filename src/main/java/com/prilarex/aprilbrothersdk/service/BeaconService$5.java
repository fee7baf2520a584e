package com.prilarex.aprilbrothersdk.service;

/**
 * Starts ranging on the service's scanThread.
 */
final class BeaconService$5 {

	final BeaconService service;
	private final StartRangingTask task;

	BeaconService$5(BeaconService service, StartRangingTask task) {
		this.service = service;
		this.task = task;
	}

	final void start() {
		service.scanHandler.post(task);
	}
}
