package com.garrevio.maverick;

import android.content.Intent;

import com.garrevio.iBeacon.ETFService;

/**
 * Runnable tailored to start the ETF Service
 * See {@link ETFService} for more info
 *
 */
class StartServiceRunnable implements Runnable {

	final PrototypeDetailsDialog owner;

	StartServiceRunnable(PrototypeDetailsDialog owner) {
		this.owner = owner;
	}

	public void run() {
		// owner.getActivity() is evaluated when the posted message runs, not when it was posted.
		owner.getActivity().startService(new Intent(owner.getActivity(), ETFService.class));
	}
}
