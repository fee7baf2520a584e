/*
 * Closes the sending progress after 3 s if no delivery report has closed it already.
 */
package com.garrevio.iBeacon;

import android.os.Looper;
import android.os.SystemClock;

/**
 * Started on its own thread: waits 3 s, then runs again on the UI thread, where it closes the
 * sending progress if it still shows.
 */
class SmsFollowUpTask implements Runnable
{

	SmsFollowUpTask(BEAlert beAlert)
	{
		alert = beAlert;
	}

	final BEAlert alert;

	public final void run()
	{
		// The same object runs twice: first off the main thread to sleep, then on the main thread.
		// If it is run first on the main thread, it closes the progress at once without waiting.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			SystemClock.sleep(3000);
			alert.runOnUiThread(this);
		} else if (alert.sendProgress != null && alert.sendProgress.isShowing()) {
			alert.sendProgress.dismiss();
		}
	}
}
