/*
 * Runs once BeaconManager has bound and registered with the beacon service, and starts ranging
 * ETFService.beaconRegion. After a RemoteException, ranging stays unstarted.
 */
package com.garrevio.iBeacon;

import android.os.RemoteException;
import android.util.Log;

import com.prilarex.aprilbrothersdk.BeaconManager;

/**
 * Starts ranging the service's region once the beacon service is bound. A failure is only logged.
 */
class BeaconConnectCallback implements BeaconManager.ServiceReadyCallback
{

	BeaconConnectCallback(ETFService etfService)
	{
		service = etfService;
	}

	final ETFService service;

	public void onServiceReady()
	{
		try {
			// BeaconManager calls this only after serviceMessenger is set, so startRanging has a
			// messenger to send to.
			service.beaconManager.startRanging(ETFService.beaconRegion);
		} catch (RemoteException e) {
			Log.e(ETFService.TAG, "Cannot start ranging", e);
		}
	}
}
