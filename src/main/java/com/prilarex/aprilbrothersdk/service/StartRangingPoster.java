package com.prilarex.aprilbrothersdk.service;

/**
 * Starts ranging on the service's scanThread.
 */
final class StartRangingPoster {

	final BeaconService service;
	private final StartRangingTask task;

	StartRangingPoster(BeaconService service, StartRangingTask task) {
		this.service = service;
		this.task = task;
	}

	final void start() {
		service.scanHandler.post(task);
	}
}
