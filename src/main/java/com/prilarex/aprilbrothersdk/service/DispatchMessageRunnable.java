/*
 * Decodes one client request: each what code decides how obj is cast and which service state or
 * task it touches. Ranging start and stop go through a ScanThreadPoster, which queues them on
 * scanHandler behind work already waiting. Monitoring and period changes act on the service
 * directly within this run. replyTo is carried into the new tracker, so each request's results go
 * back to the client that made it.
 */
package com.prilarex.aprilbrothersdk.service;

import android.os.Messenger;

import com.prilarex.aprilbrothersdk.Region;
import com.prilarex.aprilbrothersdk.utils.AprilL;

/**
 * Runs on scanThread and dispatches one client message by its what code.
 */
final class DispatchMessageRunnable implements Runnable {

	private final int what;
	private final Messenger replyTo;
	private final Object obj;
	/**
	 * Only its service field is read here.
	 */
	final IncomingHandler handler;

	DispatchMessageRunnable(IncomingHandler handler, int what,
			Object obj, Messenger replyTo) {
		this.handler = handler;
		this.what = what;
		this.obj = obj;
		this.replyTo = replyTo;
	}

	@Override
	public final void run() {
		// Codes: 1 and 2 start and stop ranging, 4 and 5 start and stop monitoring, 7 registers
		// the client, 9 and 10 set scan periods. A wrong obj type throws ClassCastException.
		switch (what) {
		// Unknown codes are only logged, including 3, 6 and 8, which the service sends rather than
		// receives.
		default:
			AprilL.d("Unknown message: what=" + what + " obj=" + obj);
			break;
		case 2: {
			// obj is the region identifier, matched against Region.getIdentifier.
			String token = (String) obj;
			(new ScanThreadPoster(handler.service, new StopRangingTask(
					handler.service, token))).start();
			break;
		}
		case 1: {
			// replyTo becomes the destination for this request's results.
			RegionBeaconTracker rangeRequest = new RegionBeaconTracker(
					(Region) obj, replyTo);
			(new ScanThreadPoster(handler.service, new StartRangingTask(handler.service,
					rangeRequest))).start();
			break;
		}
		case 9: {
			AprilL.d("Setting foreground scan period: " + handler.service.foregroundScanPeriod);
			// New periods take effect at the next scheduling. A scan already running keeps its
			// current timing.
			handler.service.foregroundScanPeriod = (ScanPeriodData) obj;
			AprilL.d("Setting foreground scan period: " + handler.service.foregroundScanPeriod);
			break;
		}
		case 10: {
			// Read at the next scheduling like the foreground value; the background scanDelay
			// applies only when no ranging request exists.
			handler.service.backgroundScanPeriod = (ScanPeriodData) obj;
			AprilL.d("Setting background scan period: " + handler.service.backgroundScanPeriod);
			break;
		}
		case 7: {
			// Only one client messenger is kept, and a later registration replaces it.
			handler.service.clientMessenger = replyTo;
			break;
		}
		case 4: {
			// Unlike ranging, monitoring starts synchronously within this run.
			MonitorRequest monitorRequest = new MonitorRequest((Region) obj,
					replyTo);
			handler.service.startMonitoring(monitorRequest);
			break;
		}
		case 5: {
			// The identifier string is passed to stopMonitoring unchanged.
			String uniqueId = (String) obj;
			handler.service.stopMonitoring(uniqueId);
			break;
		}
		}
	}
}
