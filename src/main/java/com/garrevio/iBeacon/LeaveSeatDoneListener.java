/*
 * When a type 2 alert's sound finishes, it clears the child-safe and showing flags. It then passes
 * the alert text to the main screen's handler with what 204, if one exists, and closes the alert.
 */
package com.garrevio.iBeacon;

import android.media.MediaPlayer;
import android.os.Message;

import com.garrevio.maverick.MainActivity;

class LeaveSeatDoneListener implements MediaPlayer.OnCompletionListener
{

    LeaveSeatDoneListener(BEAlert beAlert)
    {
        alert = beAlert;
    }

    final BEAlert alert;

    public void onCompletion(MediaPlayer mp)
    {
    	ETFService.childSafe = false;
		ETFService.alertShowing = false;
    	
    	if(MainActivity.handler!=null){ 
			Message msg = new Message(); 
			msg.what = 204;
			msg.obj = alert.alertText;
			MainActivity.handler.sendMessage(msg);
		}
    
        alert.finish();
    }
}
