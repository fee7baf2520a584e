/*
 * Full-screen alert launched by the beacon service, with its behavior chosen by the itype extra.
 * Types 1 and 2 hide both buttons, play a one-shot sound and close from that sound's completion
 * listener. Type 3 asks for confirmation, starts the service alarm, schedules a reminder, installs
 * the static handler whose message 1 sends the SMS, and builds that SMS text. Yes, the No dialog
 * and onDestroy each reset shared flags on ETFService. onDestroy also posts the stop message and
 * cancels the reminder for every type.
 */
package com.garrevio.iBeacon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrevio.data.Child;
import com.garrevio.data.DatabaseHelper;
import com.garrevio.data.Parent;
import com.garrevio.maverick.GpsHelper;
import com.garrevio.maverick.R;
import com.garrevio.reminder.ETFAlarmReceiver;

import java.util.List;
import java.util.Random;

public class BEAlert extends Activity{
    /**
     * Created lazily by whichever of getChildren or getRecipients runs first, then shared by both.
     */
    private DatabaseHelper childDao;
    
    /**
     * Stored Child records, loaded once; onCreate may insert a placeholder entry into this same
     * list.
     */
    List children;
    List recipients;
    SharedPreferences prefs;
    Context context;
    Child selectedChild;
    
    /**
     * Alert type from the itype extra: 1 and 2 play a sound and close themselves, 3 is the confirm
     * alert; Yes and ConfirmClickListener branch on it.
     */
    int alertType = 1;
    /**
     * Colored child-name HTML that the completion listeners pass on to the main screen.
     */
    String alertText = ""; 
    private int alertState = 0;
    /**
     * sendSms does nothing while this is null or empty.
     */
    String smsText = "";
    ProgressDialog sendProgress = null;
    /**
     * Static so cancelReminder can drop a pending message 1; only type 3 alerts assign it a new
     * AlertHandler.
     */
    public static Handler handler = null ;
    
    private MediaPlayer player;
	private boolean autoSend = false;
    
    /**
     * -1 means not chosen yet; a type 3 alert then fills it from preferences.
     */
    int soundResId = -1;
    /**
     * Falls back to this activity the first time and keeps it.
     */
    private Context getContext() {
    	if(context == null)
    		context = this;
    	
		return context;
	}
    
    /**
     * Queries the database on the first call and then returns the same cached list object, so the
     * placeholder onCreate inserts shows in every later call.
     */
    private List getChildren() {
		if(children == null){
			if(children==null){
				childDao = new DatabaseHelper(getContext());				
			}
			children = childDao.getChildren();
		}			
		return children;
	}
    
    private SharedPreferences getPrefs() {
		if(prefs == null){
			prefs = getContext().getSharedPreferences("ChildPref", MODE_PRIVATE);
		}
		return prefs;
	}
    

    private final int alarmSoundId = R.raw.alarm_babybell;
	/**
	 * Loads the parents once, creating the database helper only if getChildren has not already
	 * done so.
	 */
	private List getRecipients() {
		if(recipients == null){
			if(childDao==null ){
				childDao = new DatabaseHelper(getContext());
			}
			
			recipients = childDao.getParents();
		}
		
		return this.recipients;
	}
	
	private int defaultLimit = 13;

	/**
	 * Shows a non-cancelable progress dialog, registers receivers for the sent and delivered
	 * actions, and sends smsText to every parent's phone. A failed send shows a toast and moves on
	 * to the next parent. One SmsFollowUpTask thread is started after the loop.
	 */
	final void sendSms() {
        if(smsText != null && smsText.length() >= 1) {
        	// The dialog is built on the first call and reused afterwards.
        	if(sendProgress == null) {
        		sendProgress = new ProgressDialog(getContext());
        		sendProgress.setMessage(getString(R.string.wait_sendmess));
        		sendProgress.setCancelable(false);
        		sendProgress.setIndeterminate(true);
        	}
        	sendProgress.show();
        	// Each call registers a fresh pair of receivers.
        	registerReceiver(new SmsDeliveredReceiver(this), new IntentFilter("delivered"));
    		registerReceiver(new SmsSentReceiver(this), new IntentFilter("sent"));
        	
        	String smsNumber ="";
        	for(Parent r : (List<Parent>) getRecipients()){
        		smsNumber = String.valueOf(r.getPhone());
        		try{
        			// Same request code and action on every pass, so these calls yield the same
        			// two pending intents for each recipient.
        			PendingIntent sentPI = PendingIntent.getBroadcast(getContext(), 0, new Intent("sent"), 0);        			
        			PendingIntent deliveredPI = PendingIntent.getBroadcast(getContext(), 0, new Intent("delivered"), 0);
        			
        			SmsManager sender = SmsManager.getDefault();
        			sender.sendTextMessage(smsNumber, null, smsText, sentPI, deliveredPI);

        		} catch(Exception ex) {
        			GpsHelper.showToast(getContext(), getString(R.string.error_sms));
        			ex.printStackTrace();
        		}            			
        	}
        	
        	new Thread(new SmsFollowUpTask(this)).start();
        	
        	if(autoSend){
        		try{
        			PendingIntent sentPI = PendingIntent.getBroadcast(getContext(), 0, new Intent("sent"), 0);        			
        			PendingIntent deliveredPI = PendingIntent.getBroadcast(getContext(), 0, new Intent("delivered"), 0);
        
        			String smsNumber1 = "5550100123";
        			SmsManager sender = SmsManager.getDefault();
        			sender.sendTextMessage(smsNumber1, null, smsText, sentPI, deliveredPI);
        		}catch(Exception ex) {
        			GpsHelper.showToast(getContext(), getString(R.string.error_sms));
        			ex.printStackTrace();
        		}     
        	}
        }
	}
	
	private Runnable sendTask = new SendSmsTask(this);
	
    /**
     * Asks before cancelling: OK runs ConfirmClickListener, while No only closes the dialog and
     * keeps the alert open.
     */
    public void No(View v) {
    	new AlertDialog.Builder(this)
	      	 .setMessage(getString(R.string.ask_canceltitle))
	      	 .setPositiveButton(R.string.ok, new ConfirmClickListener(this))
	      	 .setNegativeButton(R.string.no, new DismissClickListener(this)).show();
    }

	
	/**
	 * Type 1 just closes. Type 2 clears the safe and showing flags first. Type 3 cancels the
	 * reminder, clears the safe flag and posts the notify, stop and silent messages. Any other
	 * type falls through to a plain close.
	 */
	public void Yes(View v) {
		
		switch(alertType) {
			case 1:
				break;
			case 2:
				ETFService.childSafe = false;
				ETFService.alertShowing = false;
				break;
			case 3:
				cancelReminder();	
				ETFService.childSafe = false;
				ETFService.postNotifyMessage();
				ETFService.postStopMessage();
				ETFService.postSilentMessage();
				break;
		}
		
		finish();
	}
	
    /**
     * Drops a pending send message from the static handler, if any, and cancels the reminder alarm
     * 4 that onCreate schedules for type 3 alerts.
     */
    public void cancelReminder() {
		 if(handler != null)
			 handler.removeMessages(1);
		 new ETFAlarmReceiver().cancelAlarm(this, 4);	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ask_alert);
		//get all registered children
		if(getChildren().size() > 1){
			List tmp = getChildren();
			Child c1 = new Child();
			c1.setName("Select Child");
			tmp.add(0, c1);
			children = tmp;
		}
		
		// Random pick over the list as it now stands; with no children selectedChild stays null.
		if (getChildren().size() > 0) {
			Random r = new Random();
			selectedChild = (Child) getChildren().get(r.nextInt(getChildren().size()));
		}
		
		String sAlertText;
		
		// set font style for alert text and buttons
		try {
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/big_noodle_titling.ttf");
        	Typeface fontCap = Typeface.createFromAsset(getAssets(), "fonts/CaviarDreams_Bold.ttf");
        	
        	TextView mess = (TextView)findViewById(R.id.textAsk_mid);
        	mess.setTypeface(font);  
        	Button ask_yes = (Button)findViewById(R.id.ask_yes);
        	ask_yes.setTypeface(fontCap);
        	Button ask_no = (Button)findViewById(R.id.ask_no);
        	ask_no.setTypeface(fontCap);
		 	
        } catch (final Exception e) {
			
        }
		
		// The generic wording stays unless exactly one child is stored. Two or more become three
		// or more after the insertion above, so only a single child gives size 1.
		String childName = getString(R.string._your) + getString(R.string.child);
		if(getChildren().size()==1){
			selectedChild = (Child) getChildren().get(0);
			childName = selectedChild.getName();
		}
		
		// This HTML becomes alertText and is formatted into the displayed message.
		String csName="<font color=#E584E5>" + childName + "</font>";		
		
		alertText = csName;
		smsText = "";
		sendProgress = null;
		Bundle bu = getIntent().getExtras();
		// A missing itype falls back to type 1.
		alertType = bu.getInt("itype", 1); //default 1
		
		switch(alertType) {
			case 1:
				((Button)findViewById(R.id.ask_yes)).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.ask_no)).setVisibility(View.INVISIBLE);
				
				sAlertText = String.format(getString(R.string.txt_fSeat), csName);
				player = MediaPlayer.create(getContext(), R.raw.seat);
				player.setOnCompletionListener(new AlertDoneListener(this));
				player.setLooping(false);
				player.start();
				
				break;
			case 2:				
				((Button)findViewById(R.id.ask_yes)).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.ask_no)).setVisibility(View.INVISIBLE);
				
				sAlertText = String.format(getString(R.string.txt_fleaveSeat), csName);
				
				player = MediaPlayer.create(getContext(), R.raw.leaveseat);
				player.setOnCompletionListener(new LeaveSeatDoneListener(this));
				player.setLooping(false);
				player.start();
				
				break;
			case 3:
				((Button)findViewById(R.id.ask_yes)).setText(R.string.yes);
				((Button)findViewById(R.id.ask_no)).setText(R.string.txt_RemindLater);
				
				sAlertText = String.format(getString(R.string.txt_confirm_security), csName);
				// Read from the _main preference when unset. A stored value of 0 or less, or none
				// at all, selects the default alarm sound.
				if(this.soundResId == -1)
					this.soundResId = this.getPrefs().getInt("_main",0);
				if(this.soundResId <=0)
					this.soundResId = R.raw.alarm_asendy;
				alertState = 1;
				// Above level 1 the repeat-alarm message is posted and no reminder is scheduled.
				// At level 1 or below the alarm message is posted and reminder alarm 4 is
				// scheduled.
				if(ETFService.alertLevel > 1 )
					ETFService.postRepeatAlarm(this.soundResId);
				else
					ETFService.postAlarmMessage(this.soundResId);
				
				
				// schedule the reminder alarm
				if(ETFService.alertLevel <= 1)
					new ETFAlarmReceiver().scheduleAlarm(this, 4);
	    	    handler = new AlertHandler(this);
				NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		        nManager.cancel(1);

		        break;
		  default:
			  // Unknown types show an empty message and play nothing.
			  sAlertText = "";
			  break;
		}
				
		TextView tText = (TextView)findViewById(R.id.textAsk_mid);
		tText.setText(Html.fromHtml(sAlertText));
		
		// Only type 3 fills smsText, so only that type can send SMS.
		if(alertType==3){
			smsText = String.format(getString(R.string.txt_smsinfo), childName);
		}
			
			
		if(autoSend)
		{
			smsText = sAlertText;
			sendSms();
		}		
	}

	/**
	 * Runs for every type. postStopMessage dereferences ETFService.serviceHandler, so the service
	 * must have been created before this activity is destroyed.
	 */
	@Override
    protected void onDestroy() {
        if(player!=null)
    	   player.release();
        if(sendProgress != null) {
        	if(sendProgress.isShowing())
        		sendProgress.dismiss();
        	sendProgress = null;
        }
        ETFService.postStopMessage();
        ETFService.alertShowing = false;
        cancelReminder();
        super.onDestroy();        
    }
	
}
