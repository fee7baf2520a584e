/*
 * Drives the seat-alert states from ranging results, using counters and flags held as statics on
 * ETFService that ServiceMessageHandler also reads and clears. detectedCount counts the cycles in
 * a row in which the child beacon is seen, and scanCount counts the cycles in a row in which it is
 * missed. Each of the two resets the other.
 */
package com.garrevio.iBeacon;

import com.garrevio.reminder.ETFAlarmReceiver;
import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.BeaconManager;
import com.prilarex.aprilbrothersdk.Region;
import com.prilarex.aprilbrothersdk.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each ranging cycle looks for the child's beacon (proximity UUID equal to childUuid, ignoring
 * case). Seen: a pending alert is called off, or a new arrival raises the seat alert. Unseen for 3
 * cycles while the child is seated: alarm 2 when the beacon was last under 1 m away, else alarm 1.
 */
class BeaconRangingListener implements BeaconManager.RangingListener
{

	BeaconRangingListener(ETFService etfService)
	{
		service = etfService;
	}

	final ETFService service;

	public void onBeaconsDiscovered(Region region, List<Beacon> beacons)
	{
		// beaconList gets its own copy of this cycle's sightings.
		ETFService.beaconList = new ArrayList(beacons);

		Beacon child = null;
		for (Beacon beacon : beacons) {
			// If several beacons share the UUID, the last one in the list wins.
			if (ETFService.childUuid.equalsIgnoreCase(beacon.getProximityUUID()))
				child = beacon;
		}

		if (child != null) {
			service.childBeacon = child;
			ETFService.lastDistance = Utils.computeAccuracy(child);
			ETFService.scanCount = 0;
			ETFService.detectedCount++;
			if (ETFService.alertPending) {
				// Back in reach before the alarm fired.
				ETFService.alertPending = false;
				service.cancelAllAlarms();
				service.onSeatAlert();
			} else if (ETFService.detectedCount == 1 && !ETFService.childSafe && !ETFService.alertShowing) {
				ETFService.startAlertActivity(service, 1);
				service.connectCharacteristics();
			}
		} else {
			ETFService.detectedCount = 0;
			ETFService.scanCount++;
			// Testing == 3 fires once per absence, because later misses push scanCount past 3. For
			// example, lastDistance 0.8 schedules alarm 2 and 1.5 schedules alarm 1.
			if (ETFService.scanCount == 3 && ETFService.childSafe && !ETFService.alertPending && !ETFService.alertShowing) {
				ETFService.alertPending = true;
				new ETFAlarmReceiver().scheduleAlarm(service, ETFService.lastDistance < 1 ? 2 : 1);
			}
		}
	}
}
