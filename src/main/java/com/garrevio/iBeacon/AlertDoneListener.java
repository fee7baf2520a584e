/*
 * When a type 1 alert's sound finishes, it marks the child safe and clears the showing flag. It
 * then passes the alert text to the main screen's handler, if one exists, and closes the alert
 * activity.
 */
package com.garrevio.iBeacon;

import android.media.MediaPlayer;
import android.os.Message;

import com.garrevio.maverick.MainActivity;

class AlertDoneListener implements MediaPlayer.OnCompletionListener
{

    AlertDoneListener(BEAlert beAlert)
    {
        alert = beAlert;
    }

    final BEAlert alert;

    public void onCompletion(MediaPlayer mp)
    {
    	if(!ETFService.childSafe)
			ETFService.childSafe = true;
		
		ETFService.alertShowing = false;//resetting.
    	
    	if(MainActivity.handler!=null){
			Message msg = new Message(); 
			msg.what = 203;
			msg.obj = alert.alertText;
			MainActivity.handler.sendMessage(msg);
    	}
    
        alert.finish();
    }
}
