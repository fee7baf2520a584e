/*
 * Runs when posted by ConfirmDoneListener or by message 20. Volume is raised before the sound
 * starts, and the re-alert is scheduled last.
 */
package com.garrevio.iBeacon;

/**
 * Sounds pendingAlarm at full volume with vibration, and schedules the re-alert (alarm 3) that
 * a confirm cancels.
 */
class AlarmTask implements Runnable
{

	AlarmTask(ETFService etfService)
	{
		service = etfService;
	}

	final ETFService service;

	public final void run()
	{
		service.maxVolume();
		service.playSound(2, service.pendingAlarm);
		service.startVibration();
		service.scheduleAlarm();
	}
}
