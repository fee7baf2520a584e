/*
 * Schedules one-shot wake-up alarms that come back to this receiver, and turns each arriving alarm
 * into an empty message on a static handler. scheduleAlarm and cancelAlarm build the same
 * PendingIntent from the id, which serves as both request code and extra. onReceive reads that id
 * back and picks the handler and message: ids 1, 2 and 3 go to ETFService.serviceHandler as
 * messages 8, 9 and 11, and id 4 goes to BEAlert.handler as message 1.
 */
package com.garrevio.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.garrevio.iBeacon.BEAlert;
import com.garrevio.iBeacon.ETFService;

import java.util.Calendar;

public class ETFAlarmReceiver extends WakefulBroadcastReceiver {

	 /**
	  * Delays from now depend on id and ETFService.shortDelays: id 1 waits 2 or 3 seconds, id 2
	  * waits 2 or 5, id 3 waits 10 or 120, and id 4 waits 20 or 300; any other id keeps the
	  * current time.
	  */
	 public final void scheduleAlarm(Context context, int id) {

		  Intent intent = new Intent(context, ETFAlarmReceiver.class);
		  intent.putExtra("id", id);
	       // Using id as the request code keeps the pending intents of different ids apart, so an
	       // alarm for one id does not replace another's.
	       PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
	        	id, intent, 0);

	       Calendar startTime = Calendar.getInstance();
	        startTime.setTimeInMillis(System.currentTimeMillis());
	        
	        // Delay depends on the alarm id and on whether short delays are active
	        switch(id){
	        
	        case 3:
	        	if(ETFService.shortDelays){
	        	startTime.add(Calendar.SECOND, 10);
	        	}else{
	        	startTime.add(Calendar.SECOND, 2*60);
	            
	        	}
	        	break;
	        case 1:
	        	if(ETFService.shortDelays){
	        		startTime.add(Calendar.SECOND, 2);
	            
	        	}else{
	        	startTime.add(Calendar.SECOND, 3);
	        	}
	        	break;
	        	
	        case 2:
	        	if(ETFService.shortDelays){
	        		startTime.add(Calendar.SECOND, 2);
	            
	        	}else{
	        	startTime.add(Calendar.SECOND, 5);
	        	}
	        	break;
	        case 4:
	        	if(ETFService.shortDelays){
	        		startTime.add(Calendar.SECOND, 20);
	            
	        	}else{
	        	startTime.add(Calendar.SECOND, 5*60);
	        	}
	        	
	        	break;
	        }

	        AlarmManager manager = (AlarmManager) context
	                .getSystemService(Context.ALARM_SERVICE);
	        manager.set(AlarmManager.RTC_WAKEUP, startTime.getTimeInMillis(),
	                pendingIntent);
	    }
	 
	 /**
	  * Rebuilds a PendingIntent matching the one scheduleAlarm made for the same id, so the alarm
	  * manager can find and cancel that alarm.
	  */
	 public  final void cancelAlarm(Context context, int id) {
		 Intent intent = new Intent(context, ETFAlarmReceiver.class);
		 intent.putExtra("id", id);
		    PendingIntent pending = PendingIntent.getBroadcast(context,
		    		id, intent, 0);
		    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		    alarmManager.cancel(pending);
		}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The id extra must be present, because it is unboxed in the comparisons below.
		Integer id = (Integer) bundle.get("id");
		
		if(id == 1){
			    if(ETFService.serviceHandler != null){
		        	// Removing queued messages first leaves a single pending message of that kind;
		        	// when the handler is null, the alarm is ignored.
		        	ETFService.serviceHandler.removeMessages(8);
	        		ETFService.serviceHandler.sendEmptyMessage(8);
			    }
		        	
		}
		if(id == 2){
			if(ETFService.serviceHandler != null){
	        	
				ETFService.serviceHandler.removeMessages(9);
	        	ETFService.serviceHandler.sendEmptyMessage(9);
			}
		        	
		}
		if(id == 3){
			if(ETFService.serviceHandler != null){
		        	ETFService.serviceHandler.removeMessages(11);
		        	ETFService.serviceHandler.sendEmptyMessage(11);
			}
		        	
		        }
		
		if(id == 4 ){
			
			
			if(BEAlert.handler != null){
			
				BEAlert.handler.removeMessages(1);
				BEAlert.handler.sendEmptyMessage(1);
			}
			
		}
	}
}
