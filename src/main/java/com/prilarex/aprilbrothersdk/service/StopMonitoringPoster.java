package com.prilarex.aprilbrothersdk.service;

/**
 * Stops monitoring on the service's scanThread.
 */
final class StopMonitoringPoster {

	final BeaconService service;
	private final StopMonitoringTask task;

	StopMonitoringPoster(BeaconService service, StopMonitoringTask task) {
		this.service = service;
		this.task = task;
	}

	final void start() {
		service.scanHandler.post(task);
	}
}
