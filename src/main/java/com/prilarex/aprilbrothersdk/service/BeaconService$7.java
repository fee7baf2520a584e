package com.prilarex.aprilbrothersdk.service;

/**
 * Stops ranging on the service's scanThread.
 */
final class BeaconService$7 {

	final BeaconService service;
	private final StopRangingTask task;

	BeaconService$7(BeaconService service, StopRangingTask task) {
		this.service = service;
		this.task = task;
	}

	final void start() {
		service.scanHandler.post(task);
	}
}
