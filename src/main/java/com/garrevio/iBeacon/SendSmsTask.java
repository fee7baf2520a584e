/*
 * Runnable that logs, then sends the alert's SMS; BEAlert keeps one as sendTask.
 */
package com.garrevio.iBeacon;

import android.util.Log;

class SendSmsTask implements Runnable
{

    SendSmsTask(BEAlert beAlert)
    {
        alert = beAlert;
    }

    final BEAlert alert;

    public final void run()
    {
        Log.i("", "%%% send sms %%%");
        alert.sendSms();
    }
}
