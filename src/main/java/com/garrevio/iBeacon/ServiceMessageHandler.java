/*
 * Handles alert and sound messages for ETFService on the handler's thread. It changes the shared
 * static alert flags that BeaconRangingListener sets and plays sounds through the service.
 */
package com.garrevio.iBeacon;

import android.os.Handler;
import android.os.Message;

import com.garrevio.maverick.MainActivity;

/**
 * The service's handler: 8 and 9 (alarms 1 and 2) raise the confirm or leave-seat alert while the
 * beacon stays unseen, 10 safe, 11 re-alert, 12 notify, 16 silent, 20 and 21 alarm sound, 22 stop.
 */
class ServiceMessageHandler extends Handler
{

	ServiceMessageHandler(ETFService etfService)
	{
		service = etfService;
	}

	final ETFService service;

	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 8:
		case 9:
			// Acts only while the alert is still pending and the beacon is unseen; a sighting in
			// between has already cleared alertPending or raised detectedCount.
			if (ETFService.alertPending && ETFService.detectedCount == 0) {
				ETFService.alertPending = false;
				// Alarm 1 starts a new escalation at level 1 and counts one more alert; alarm 2
				// opens the alert with 2 and changes neither value.
				if (msg.what == 8) {
					ETFService.alertLevel = 1;
					ETFService.alertCount++;
					ETFService.startAlertActivity(service, 3);
				} else {
					ETFService.startAlertActivity(service, 2);
				}
			}
			break;
		case 10:
			ETFService.alertPending = false;
			ETFService.alertLevel = 0;
			service.cancelAllAlarms();
			break;
		case 11:
			ETFService.alertLevel++;
			service.restartAlarm();
			break;
		case 12:
			ETFService.reminderDone = true;
			service.resetAlert();
			if (MainActivity.handler != null)
				MainActivity.handler.sendEmptyMessage(202);
			break;
		case 16:
			service.stopVibration();
			break;
		case 20:
			// pendingAlarm must be set before posting, because AlarmTask reads it when it runs.
			service.pendingAlarm = msg.arg1;
			post(service.alarmRunnable);
			break;
		case 21:
			// The spoken confirm plays first; ConfirmDoneListener then sounds the alarm.
			service.pendingAlarm = msg.arg1;
			service.playSound(1, msg.arg1);
			break;
		case 22:
			service.playSound(3, 0);
			break;
		default:
			break;
		}
	}
}
