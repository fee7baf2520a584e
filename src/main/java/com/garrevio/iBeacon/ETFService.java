/*
 * Foreground service that ranges for beacons and drives the alarm side of the alerts. onCreate
 * prepares the seat sound and creates the static handler that every post method targets. It also
 * reads the saved beacon uuid, connects the beacon manager with ranging and connect callbacks, and
 * enters the foreground with a notification that opens ETFNotify. Its static flags and counters
 * are read and set directly by BEAlert and the listener classes. Each static post method removes
 * pending messages of its code before sending a new one, so repeated posts do not stack up.
 */
package com.garrevio.iBeacon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.BeaconManager;
import com.prilarex.aprilbrothersdk.Region;
import com.prilarex.aprilbrothersdk.connection.AprilBeaconCharacteristics;
import com.garrevio.data.Child;
import com.garrevio.data.DatabaseHelper;
import com.garrevio.maverick.MainActivity;
import com.garrevio.maverick.R;
import com.garrevio.registry.ServiceRegistry;
import com.garrevio.reminder.ETFAlarmReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ETFService extends Service {

	/**
	 * Null until onCreate runs; every post method and cancel method dereferences it.
	 */
	public static Handler serviceHandler = null;
	static final String TAG = ETFService.class.getSimpleName();
	/**
	 * Region with no uuid, major or minor given; onDestroy passes it to stopRanging.
	 */
	static final Region beaconRegion = new Region("apr", null, null, null);
	BeaconManager beaconManager;

	public static boolean alarmArmed = false;
	public static boolean childSafe = false;
	public static boolean alertPending = false;
	public static boolean alertShowing = false;
	public static boolean reminderDone = false;
	public static boolean shortDelays = false;
	public static int scanCount = 0;
	public static double lastDistance = 0;
	public static int rssiThreshold = 0;
	public static int alertCount = 0;	
	public static int alertLevel = 0;
	/**
	 * Beacon uuid saved under the uuid_ preference, or empty when none is saved.
	 */
	public static String childUuid="";

	public static ArrayList beaconList = null;
	public static int detectedCount = 0;

	Beacon childBeacon;
	AprilBeaconCharacteristics characteristics;

	private MediaPlayer seatPlayer = null;
	private MediaPlayer confirmPlayer = null; 
	MediaPlayer alertPlayer = null;

	int pendingAlarm = 0;
	private int alarmResId = 0;
	
	private ServiceRegistry monitor = null;
	Runnable alarmRunnable = new AlarmTask(this);

	Integer batteryPercent = -1;
	Integer lastBattery = -1;
	public int notificationId = 1024; // id of the battery notification

	static void postStopMessage() {
		serviceHandler.removeMessages(22);
		serviceHandler.sendEmptyMessage(22);
	}

	/**
	 * The sound resource id travels in arg1.
	 */
	static void postAlarmMessage(int resId) {
		serviceHandler.removeMessages(20);
		Message msg = new Message();
		msg.arg1 = resId;
		msg.what = 20;
		serviceHandler.sendMessage(msg);
	}

	/**
	 * Sets alertShowing before launching. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
	 * started from a service context.
	 */
	static void startAlertActivity(ETFService service, int type) {
		Log.i("", "starting alert ... ");
		alertShowing = true;
		Intent intent = new Intent(service, BEAlert.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", 10);
		intent.putExtra("itype", type);
		service.startActivity(intent);
	}

	static void postSafeMessage() {
		serviceHandler.removeMessages(10);
		serviceHandler.sendEmptyMessage(10);
	}
	
	static void postRepeatAlarm(int resId){
		serviceHandler.removeMessages(21);
		Message msg = new Message();
		msg.arg1 = resId;
		msg.what = 21;
		serviceHandler.sendMessage(msg);
	}
	
	static void postNotifyMessage() {
		serviceHandler.removeMessages(12);
		serviceHandler.sendEmptyMessage(12);
	}
	
	static void postSilentMessage() {
		serviceHandler.removeMessages(16);
		serviceHandler.sendEmptyMessage(16);
	}

	/**
	 * Stops and releases both players, clears reminderDone and opens a fresh type 3 alert.
	 */
	final void restartAlarm() {
		onIdle();
		reminderDone = false;
		startAlertActivity(this, 3);
	}

	/**
	 * Drops a pending message 10, then cancelAlarm clears message 11 and alarm 3.
	 */
	final void resetAlert() {
		// resetting:
		serviceHandler.removeMessages(10);
		cancelAlarm();
	}

	/**
	 * Cancels first, so this path leaves at most one alarm 3 outstanding.
	 */
	final void scheduleAlarm() {
		cancelAlarm();

		new ETFAlarmReceiver().scheduleAlarm(this, 3);
	}

	// create handler for thread
	private void initHandler() {

		serviceHandler = new ServiceMessageHandler(this);
	}

	// connect to the child's beacon and read its characteristics
	final void connectCharacteristics() {
		if (childBeacon != null) {
			try {
				if (characteristics != null) {
					characteristics.close();
					characteristics = null;
				}
				if (characteristics == null) {
					characteristics = new AprilBeaconCharacteristics(this, childBeacon);					

					characteristics.connectGattToRead(new CharacteristicsReadCallback(this), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Types below 3 first create the looping alert player from id, but only when none exists, so a
	 * different id is ignored until type 3 releases the player. Type 1 recreates and plays the
	 * one-shot confirm sound, whose completion goes to ConfirmDoneListener. Type 2 starts the
	 * looping player. Type 3 stops and releases both players. Types 0 or below still create the
	 * alert player but play nothing.
	 */
	public void playSound(int type, int id) {
		
			if(type < 3 && alertPlayer==null ){
				this.alarmResId=id;
				if (alertPlayer != null) {
					alertPlayer.stop();
					alertPlayer.release();
					alertPlayer = null;
				}		
				
				alertPlayer = MediaPlayer.create(this, id);
				alertPlayer.setLooping(true);
			}

			switch (type) {
			case 1:
				if (confirmPlayer != null) {
					confirmPlayer.stop();
					confirmPlayer.release();
					confirmPlayer = null;
				}
				if (confirmPlayer == null) {
					confirmPlayer = MediaPlayer.create(this, R.raw.confirm_security);
					confirmPlayer.setLooping(false);
					confirmPlayer.setOnCompletionListener(new ConfirmDoneListener(this));
				}
				confirmPlayer.start();
				break;
			case 2:	
				alertPlayer.start();					
					break;
			case 3:
					if (confirmPlayer != null) {
						confirmPlayer.stop();
						confirmPlayer.release();
						confirmPlayer = null;
					}
					
					if (alertPlayer != null) {
						alertPlayer.stop();						
						alertPlayer.release();
						alertPlayer = null;
					}
				break;
			}

	}

	/**
	 * Clears messages 8 and 9 and alarms 1 and 2; message 11 and alarm 3 are left to cancelAlarm.
	 */
	public void cancelAllAlarms() {

		serviceHandler.removeMessages(8);
		serviceHandler.removeMessages(9);
		new ETFAlarmReceiver().cancelAlarm(this, 1);
		new ETFAlarmReceiver().cancelAlarm(this, 2);
	}

	public void cancelAlarm() {
		serviceHandler.removeMessages(11);
		new ETFAlarmReceiver().cancelAlarm(this, 3);
	}
	
	/**
	 * Sets level 1 and clears the showing, pending and reminder flags. It drops message 10,
	 * cancels alarm 3 and raises the media volume. It then marks the child safe, sends freshly
	 * built alert text to the main screen and plays the seat sound.
	 */
	public void onSeatAlert() {

		alertShowing = false;
		alertPending = false;
		reminderDone = false;
		alertLevel = 1;
			
		serviceHandler.removeMessages(10);
		cancelAlarm();
		maxVolume();

		if (!childSafe) {
			childSafe = true;
		}
		if (MainActivity.handler != null) {
			String alertText = buildAlertText();
			Message msg = new Message(); 
			msg.what = 203;
			msg.obj = alertText;
			MainActivity.handler.sendMessage(msg);
		}
		
		seatPlayer.start();
	}
	
	public void startVibration() {
		Vibrator v= (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
		// Waits 10 ms, vibrates 1000 ms, pauses 500 ms, vibrates 2000 ms. Repeat index 0 loops the
		// whole pattern until stopVibration.
		long[] pattern = {10, 1000,500, 2000};
		
		v.vibrate(pattern, 0);
	}
	
	public void stopVibration(){
		Vibrator v= (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
		v.cancel();
	}

	
	/**
	 * Sets the media stream to its maximum with no UI flags; any failure is ignored.
	 */
	public void maxVolume(){
		try {
			AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
			int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			int curVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 0); 			
		} catch (Exception e) {
		}
	}

	/**
	 * Silences the alarm through playSound type 3, which releases both players.
	 */
	public void onIdle() {
		playSound(3, 0);
	}
	
	/**
	 * Same markup as BEAlert builds: a randomly picked stored child's name, in a colored font tag.
	 * The generic child wording is used when no child is stored or the picked name is empty.
	 */
	public String buildAlertText (){
		String csName = "";
		DatabaseHelper childDao = new DatabaseHelper(this);
		List children = childDao.getChildren();
		if(children != null && children.size()>0){
			Random r = new Random();
			Child selectedChild = (Child) children.get(r.nextInt(children.size()));
			csName = selectedChild.getName();
		}
		
		if(csName.length() == 0)
				csName = getString(R.string._your) + getString(R.string.child);
		
		return "<font color=#E584E5>" + csName + "</font>";
	}
	
	/**
	 * Uses the fixed notificationId, so each call replaces the previous battery notification; the
	 * title shows batteryPercent followed by a percent sign.
	 */
	public void showBatteryNotification(){		
		
		String sTicker = getString(R.string.childsafe);
		String sTitle = String.format(getString(R.string.str_battery), batteryPercent)+ "%";
		String sContext = getString(R.string.str_battery_low);
			
		Intent notificationIntent = new Intent();  
		  
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);  
		
		NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);		  
		
		@SuppressWarnings("deprecation")
		Notification.Builder builder = new Notification.Builder(this);
		builder.setOngoing(true);
		builder.setTicker(sTicker);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(sTitle);
		builder.setContentText(sContext);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_child);
		builder.setContentIntent(contentIntent);
		
		Notification no = builder.getNotification();
		nManager.notify(notificationId, no);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		try {
			seatPlayer = MediaPlayer.create(this, R.raw.seat);
			seatPlayer.setLooping(false);
			seatPlayer.setOnCompletionListener(new SeatDoneListener(this));
		} catch (IllegalStateException e) {
		}

		// Must run before any component posts to the service, since every static post method uses
		// the handler it creates.
		initHandler();
		
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("ChildPref", MODE_PRIVATE);
		childUuid = settings.getString("uuid_", null);
		if (childUuid == null)
			childUuid = "";

		beaconManager = new BeaconManager(getApplicationContext());
		beaconManager.setForegroundScanPeriod(1000, 0);
		beaconManager.setRangingListener(new BeaconRangingListener(this));

		// The connection completes asynchronously in BeaconConnectCallback.
		beaconManager.connect(new BeaconConnectCallback(this));
		
        // Make this service run in the foreground, supplying the ongoing
        // notification to be shown to the user while in this state.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,ETFNotify.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0); 
		   
		// Foreground notification id 1337; tapping it opens ETFNotify in a new task.
		startForeground(1337, new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_child).setContentTitle(getString(R.string.childsafe)).setContentText(getString(R.string.serv_run)).setContentIntent(pendingIntent).build());
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Players, vibration and the GATT connection are handled in one try block. An exception
		// skips the rest of that block but not the ranging teardown below.
		try{
			if(seatPlayer!=null)
				seatPlayer.release();		
			seatPlayer = null;
			
			if(confirmPlayer!=null)
				confirmPlayer.release();
			confirmPlayer = null;

			// The looping alarm, its vibration and the battery read's GATT connection end with the service.
			onIdle();
			stopVibration();
			if(characteristics!=null)
				characteristics.close();
			characteristics = null;
		}catch(Exception ex){
		}
		
		try {
			beaconManager.stopRanging(beaconRegion);
			beaconManager.disconnect();
		} catch (RemoteException e) {
			Log.d(TAG, "Error while stopping ranging", e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start command arrives.
        return Service.START_NOT_STICKY;
	}

}
