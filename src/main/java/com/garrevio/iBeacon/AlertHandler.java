/*
 * Handler bound to one alert activity. A message with what 1 makes it send the alert SMS, and
 * every other message is ignored.
 */
package com.garrevio.iBeacon;

import android.os.Handler;
import android.os.Message;

class AlertHandler extends Handler
{

    AlertHandler(BEAlert beAlert)
    {
        alert = beAlert;
    }

    final BEAlert alert;

    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 1:
            alert.sendSms();
            break;
        default:
            break;
        }
    }
}
