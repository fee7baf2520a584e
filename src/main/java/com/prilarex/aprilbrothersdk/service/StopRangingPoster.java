package com.prilarex.aprilbrothersdk.service;

/**
 * Stops ranging on the service's scanThread.
 */
final class StopRangingPoster {

	final BeaconService service;
	private final StopRangingTask task;

	StopRangingPoster(BeaconService service, StopRangingTask task) {
		this.service = service;
		this.task = task;
	}

	final void start() {
		service.scanHandler.post(task);
	}
}
