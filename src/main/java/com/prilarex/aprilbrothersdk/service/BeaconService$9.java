package com.prilarex.aprilbrothersdk.service;

/**
 * Starts monitoring on the service's scanThread.
 */
final class BeaconService$9 {

	final BeaconService service;
	private final StartMonitoringTask task;

	BeaconService$9(BeaconService service, StartMonitoringTask task) {
		this.service = service;
		this.task = task;
	}

	final void start() {
		service.scanHandler.post(task);
	}
}
