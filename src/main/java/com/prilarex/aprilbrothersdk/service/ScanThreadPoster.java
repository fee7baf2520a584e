/*
 * Defers a task to scanHandler: building it does nothing, and each call to start queues the task
 * once more.
 */
package com.prilarex.aprilbrothersdk.service;

/**
 * Starts or stops ranging or monitoring: runs the task on the service's scanThread.
 */
final class ScanThreadPoster {

	final BeaconService service;
	private final Runnable task;

	ScanThreadPoster(BeaconService service, Runnable task) {
		this.service = service;
		this.task = task;
	}

	final void start() {
		service.scanHandler.post(task);
	}
}
