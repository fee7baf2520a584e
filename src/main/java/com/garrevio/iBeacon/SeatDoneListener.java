/*
 * connectCharacteristics is called from the player's completion callback, so the battery read
 * starts only after playback stops.
 */
package com.garrevio.iBeacon;

import android.media.MediaPlayer;

/**
 * When the seat clip ends, the beacon's battery level is read.
 */
class SeatDoneListener implements MediaPlayer.OnCompletionListener
{

	SeatDoneListener(ETFService etfService)
	{
		service = etfService;
	}

	final ETFService service;

	public void onCompletion(MediaPlayer mp)
	{
		service.connectCharacteristics();
	}
}
