package com.prilarex.aprilbrothersdk.service;

/**
 * Starts monitoring on the service's scanThread.
 */
final class StartMonitoringPoster {

	final BeaconService service;
	private final StartMonitoringTask task;

	StartMonitoringPoster(BeaconService service, StartMonitoringTask task) {
		this.service = service;
		this.task = task;
	}

	final void start() {
		service.scanHandler.post(task);
	}
}
