/*
 * Works with one BEAlert's sending progress. It dismisses the progress on any delivery report,
 * whatever the result code, and unregisters, so each registration handles one message.
 */
package com.garrevio.iBeacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the sending progress on the first delivery report, then unregisters itself.
 */
class SmsDeliveredReceiver extends BroadcastReceiver
{

	SmsDeliveredReceiver(BEAlert beAlert)
	{
		alert = beAlert;
	}

	final BEAlert alert;

	public void onReceive(Context context, Intent intent)
	{
		alert.sendProgress.dismiss();
		alert.unregisterReceiver(this);
	}
}
