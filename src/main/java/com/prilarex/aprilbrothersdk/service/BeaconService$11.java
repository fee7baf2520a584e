package com.prilarex.aprilbrothersdk.service;

/**
 * Stops monitoring on the service's scanThread.
 */
final class BeaconService$11 {

	final BeaconService service;
	private final StopMonitoringTask task;

	BeaconService$11(BeaconService service, StopMonitoringTask task) {
		this.service = service;
		this.task = task;
	}

	final void start() {
		service.scanHandler.post(task);
	}
}
