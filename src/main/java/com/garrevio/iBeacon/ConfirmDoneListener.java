/*
 * Posting alarmRunnable to the service handler makes pendingAlarm, which message 21 set, sound
 * only after the spoken confirm has finished.
 */
package com.garrevio.iBeacon;

import android.media.MediaPlayer;

/**
 * When the confirm clip ends, the alarm sounds.
 */
class ConfirmDoneListener implements MediaPlayer.OnCompletionListener
{

	ConfirmDoneListener(ETFService etfService)
	{
		service = etfService;
	}

	final ETFService service;

	public void onCompletion(MediaPlayer mp)
	{
		ETFService.serviceHandler.post(service.alarmRunnable);
	}
}
