/*
 * Handles the sent report for one SMS from BEAlert. Any result other than RESULT_OK shows the
 * error toast, and the receiver removes itself either way, so each registration handles a single
 * report.
 */
package com.garrevio.iBeacon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrevio.maverick.GpsHelper;
import com.garrevio.maverick.R;

/**
 * Reports a failed send with a toast, then unregisters itself.
 */
class SmsSentReceiver extends BroadcastReceiver
{

	SmsSentReceiver(BEAlert beAlert)
	{
		alert = beAlert;
	}

	final BEAlert alert;

	public void onReceive(Context context, Intent intent)
	{
		if (getResultCode() != Activity.RESULT_OK)
			GpsHelper.showToast(alert, alert.getString(R.string.error_sms));
		alert.unregisterReceiver(this);
	}
}
