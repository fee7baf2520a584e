/*
 * Positive button of the dialog opened by the alert's No button. For a type 3 alert it clears the
 * service's safe and showing flags, cancels the reminder and posts four service messages. Any
 * alert type is then closed.
 */
package com.garrevio.iBeacon;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener
{

    ConfirmClickListener(BEAlert beAlert)
    {
        alert = beAlert;
    }

	final BEAlert alert;

    public void onClick(DialogInterface dialog, int which)
    {
    	
    	switch (alert.alertType)
        {
        case 3:
        	ETFService.childSafe = false;
        	ETFService.alertShowing = false;
        	alert.cancelReminder();
        	
        	ETFService.postSafeMessage();
        	ETFService.postNotifyMessage();
            ETFService.postStopMessage();
            ETFService.postSilentMessage();
            
            break;

        default:
            break;
        }
        
    	ETFService.alertShowing = false;
    	alert.finish();
        
    }
}
