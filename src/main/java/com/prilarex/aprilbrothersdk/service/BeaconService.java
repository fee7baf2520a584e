/*
 * Runs Bluetooth LE scanning in a bound service. Clients reach it through a Messenger whose
 * IncomingHandler re-posts every request onto a background HandlerThread, where the start, stop
 * and scan-cycle tasks change the shared request lists, the seenBeacons map and the scanning flag.
 * Results gathered during a scan window are turned into ranging and monitoring messages by
 * ScanCycleTask. Timing runs through SendScanIntentRunnable callbacks posted on the scan handler
 * with the service as token, so cancelScheduledScans can drop them all at once. onCreate must run
 * before any task, because it builds the thread, handler, adapter reference, receivers and pending
 * intents the tasks use.
 */
package com.prilarex.aprilbrothersdk.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Process;
import android.os.SystemClock;

import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.utils.AprilL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * A service responsible for BLE scanning.
 *
 */
@SuppressLint("NewApi")
public class BeaconService extends Service {

	/**
	 * Both defaults are 10 seconds expressed in milliseconds, 10000 each.
	 */
	public static long defaultScanPeriod = TimeUnit.SECONDS.toMillis(10);
	public static long defaultScanDelay = TimeUnit.SECONDS.toMillis(10);
	/**
	 * The action strings match the receivers registered in onCreate. Because the two actions
	 * differ, the two PendingIntents built from them stay distinct even though both use request
	 * code 0.
	 */
	private static final Intent startScanIntent = new Intent("startScan");
	private static final Intent afterScanIntent = new Intent("afterScan");
	private AlarmManager alarmManager;
	HandlerThread scanThread;
	Handler scanHandler;
	/**
	 * Set to true only after startLeScan succeeds and cleared by stopScan. While it is true, start
	 * attempts skip calling startLeScan again.
	 */
	boolean scanning;
	BluetoothAdapter bluetoothAdapter = null;
	PendingIntent afterScanPendingIntent;
	PendingIntent startScanPendingIntent;
	Runnable scanRunnable;
	private BroadcastReceiver bluetoothStateReceiver;
	private BroadcastReceiver startScanReceiver;
	private BroadcastReceiver afterScanReceiver;
	/**
	 * When startLeScan fails, an error message with value -1 goes here. If it is null, the failure
	 * is only logged.
	 */
	Messenger clientMessenger;
	/**
	 * IncomingHandler is built during field initialisation with no looper argument, so it handles
	 * messages on the thread that constructs the service.
	 */
	private final Messenger serviceMessenger = new Messenger(new IncomingHandler(this));
	final BluetoothAdapter.LeScanCallback leScanCallback = new BeaconScanCallback(this);
	/**
	 * Collects sightings during a scan window. Each ScanCycleTask reads it, then clears it.
	 */
	final ConcurrentHashMap<Beacon, Long> seenBeacons = new ConcurrentHashMap<Beacon, Long>();
	/**
	 * Plain lists, changed only by tasks that first assert they are running on scanThread's
	 * looper.
	 */
	final List<RegionBeaconTracker> rangingRequests = new ArrayList<RegionBeaconTracker>();
	final List<MonitorRequest> monitoringRequests = new ArrayList<MonitorRequest>();
	/**
	 * Foreground timing (1 s and 0 s, in ms) applies whenever at least one ranging request exists.
	 * Otherwise the background pair (5 s and 30 s) is used.
	 */
	ScanPeriodData foregroundScanPeriod = new ScanPeriodData(
			TimeUnit.SECONDS.toMillis(1), TimeUnit.SECONDS.toMillis(0));
	ScanPeriodData backgroundScanPeriod = new ScanPeriodData(
			TimeUnit.SECONDS.toMillis(5), TimeUnit.SECONDS.toMillis(30));

	@Override
	public IBinder onBind(final Intent intent) {
		// Every client request therefore arrives through serviceMessenger and IncomingHandler.
		return serviceMessenger.getBinder();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		AprilL.i("Creating service");
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// onDestroy checks this reference for null before stopping a scan.
		bluetoothAdapter = bluetoothManager.getAdapter();
		scanRunnable = new ScanCycleTask(this);
		scanThread = new HandlerThread("BeaconServiceThread",
				Process.THREAD_PRIORITY_BACKGROUND);
		scanThread.start();
		// All tasks are posted to this one handler, so they run one after another on scanThread.
		// This is the looper their precondition checks expect.
		scanHandler = new Handler(scanThread.getLooper());
		bluetoothStateReceiver = new BluetoothStateReceiver(this);
		startScanReceiver = new StartScanReceiver(this);
		afterScanReceiver = new AfterScanReceiver(this);
		registerReceiver(bluetoothStateReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		registerReceiver(startScanReceiver, new IntentFilter("startScan"));
		registerReceiver(afterScanReceiver, new IntentFilter("afterScan"));
		// Both PendingIntents use request code 0 and no flags. They are cancelled together in
		// cancelScheduledScans.
		afterScanPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, afterScanIntent, 0);
		startScanPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, startScanIntent, 0);
	}

	@Override
	public void onDestroy() {
		AprilL.i("Service destroyed");
		// Receivers are removed before scanning is torn down, so a late startScan or afterScan
		// broadcast no longer reaches the service.
		unregisterReceiver(bluetoothStateReceiver);
		unregisterReceiver(startScanReceiver);
		unregisterReceiver(afterScanReceiver);
		if (bluetoothAdapter != null)
			stopScan();
		cancelScheduledScans();
		// quit discards whatever is still queued on the scan looper, after scanning has been
		// stopped and scheduled steps cancelled.
		scanThread.quit();
		Intent intent = new Intent();
		// Announces the shutdown to any listener registered for this action.
		intent.setAction("aprilbrothersdk.beaconSerivce_stop");
		sendBroadcast(intent);
		super.onDestroy();
	}

	/**
	 * Returns at once; the task itself later runs on the scan thread.
	 */
	public void startMonitoring(MonitorRequest region) {
		new ScanThreadPoster(this, new StartMonitoringTask(this, region)).start();
	}

	public void stopMonitoring(String token) {
		new ScanThreadPoster(this, new StopMonitoringTask(this, token)).start();
	}

	/**
	 * The flag is cleared before stopLeScan, so even if the adapter throws, the next start attempt
	 * is not blocked by a stale true value.
	 */
	final void stopScan() {
		try {
			scanning = false;
			bluetoothAdapter.stopLeScan(leScanCallback);
		} catch (Exception e) {
			AprilL.wtf("BluetoothAdapter throws unexpected exception", e);
		}
	}

	final void scheduleScan(PendingIntent intent, long milis) {
		// Tagging the post with the service as token lets removeCallbacksAndMessages(this) cancel
		// it. The delay is counted in uptime: milis 30000 fires 30 s of uptime later, and deep
		// sleep does not count.
		scanHandler.postAtTime(new SendScanIntentRunnable(this, intent), this, SystemClock.uptimeMillis() + milis);
	}

	final void cancelScheduledScans() {
		// Removes any queued ScanCycleTask and every runnable tagged with this service, then
		// cancels alarms for both intents.
		scanHandler.removeCallbacks(scanRunnable);
		scanHandler.removeCallbacksAndMessages(this);
		alarmManager.cancel(afterScanPendingIntent);
		alarmManager.cancel(startScanPendingIntent);
	}
}
