/*
 * Gets the battery level that is read after the seat clip. It compares the level with lastBattery,
 * so MainActivity and the notification hear only of changes, and then releases the characteristics
 * object.
 */
package com.garrevio.iBeacon;

import android.os.Message;

import com.garrevio.maverick.MainActivity;
import com.prilarex.aprilbrothersdk.connection.AprilBeaconCharacteristics;

/**
 * Takes the beacon's battery level: a new level goes to MainActivity as what=210 and, at 20 or
 * below, raises the battery notification. The GATT connection is closed afterwards.
 */
class CharacteristicsReadCallback implements AprilBeaconCharacteristics.ReadCallback
{

	CharacteristicsReadCallback(ETFService etfService)
	{
		service = etfService;
	}

	final ETFService service;

	public void onReadComplete(int value)
	{
		service.batteryPercent = value;
		// For example, 25 then 18 sends 18 and raises the notification; a second 18 does nothing.
		if (value != service.lastBattery) {
			if (MainActivity.handler != null) {
				Message msg = new Message();
				msg.what = 210;
				msg.arg1 = value;
				MainActivity.handler.sendMessage(msg);
			}
			if (value <= 20)
				service.showBatteryNotification();
		}
		service.lastBattery = value;

		service.characteristics.close();
		// Cleared so the closed object is not used again.
		service.characteristics = null;
	}
}
