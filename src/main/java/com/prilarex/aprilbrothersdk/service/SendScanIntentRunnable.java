/*
 * Fires the stored PendingIntent when run. A cancelled intent is logged and dropped, so its
 * receiver does not run for that schedule.
 */
package com.prilarex.aprilbrothersdk.service;

import android.app.PendingIntent;

import com.prilarex.aprilbrothersdk.utils.AprilL;

/**
 * Sends a scheduled scan intent (afterScan or startScan) when its time has come.
 */
final class SendScanIntentRunnable implements Runnable {

	final BeaconService service;
	private final PendingIntent intent;

	SendScanIntentRunnable(BeaconService service, PendingIntent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public final void run() {
		try {
			intent.send();
		} catch (PendingIntent.CanceledException e) {
			AprilL.e("Scheduled scan intent was cancelled", e);
		}
	}
}
