/*
 * Drives the app's service end to end under Robolectric. Each test seeds a child and two parents
 * in the database, then creates BeaconService and hands its binder to any bind. Next it starts
 * ETFService, feeds advertisements to the LE scan callback the shadow adapter recorded, and
 * advances the clocks. Helpers compose the steps: scan is one heard or empty second, seat and lose
 * bring the beacon in and out of range, due and fire trigger alarms, and alert turns the next
 * started activity into a BEAlert. Assertions read ETFService's static flags, messages captured
 * from MainActivity.handler, scheduled alarms, notifications and the numbers texted.
 */
package com.garrevio.iBeacon;

import static android.os.Looper.getMainLooper;
import static com.prilarex.aprilbrothersdk.service.SdkBeaconServiceTest.iBeacon;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garrevio.data.Child;
import com.garrevio.data.DatabaseHelper;
import com.garrevio.data.Parent;
import com.garrevio.maverick.MainActivity;
import com.garrevio.maverick.R;
import com.garrevio.reminder.ETFAlarmReceiver;
import com.prilarex.aprilbrothersdk.connection.GattUuids;
import com.prilarex.aprilbrothersdk.service.BeaconService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * ETFService as the app starts it, ranging through the SDK's BeaconService; advertisements are fed
 * to the LE scan the shadow adapter recorded. The SDK and the alarm receiver are instrumented so that
 * their System.currentTimeMillis (how long a beacon stays in range, when an alarm is due) follows
 * the host's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.prilarex.aprilbrothersdk", "com.garrevio.reminder"}, shadows = MonitorServiceTest.SentTexts.class)
public class MonitorServiceTest {
	// CHILD is stored as the paired UUID in preferences; OTHER is any UUID that does not match it.
	static final String CHILD = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
	static final String OTHER = "74278bda-b644-4520-8f0c-720eaf059935";
	Application app;
	BluetoothAdapter adapter;
	BluetoothDevice device;
	ServiceController<BeaconService> beacons;
	ServiceController<ETFService> controller;
	ETFService service;
	// Copies of every message MainActivity.handler receives, in arrival order, searched by sent.
	final List<Message> main = new ArrayList<>();

	@Before
	public void startService() {
		// Static fields outlive a test, so the flags and counters are reset before each one.
		ETFService.childSafe = ETFService.alertPending = ETFService.alertShowing = ETFService.reminderDone = false;
		ETFService.scanCount = ETFService.detectedCount = ETFService.alertLevel = ETFService.alertCount = 0;
		BEAlert.handler = null;
		SentTexts.to.clear();
		// Spoken clips last 100 ms, the looping alarm a minute (each loop of a shadow player doubles its events).
		DataSource alarm = DataSource.toDataSource("android.resource://com.garrevio.maverick/" + R.raw.alarm_asendy);
		// Duration in ms per data source: the alarm resource runs 60000 and every other clip 100,
		// which is why tests idle 100 ms to let a clip finish.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ds.equals(alarm) ? 60_000 : 100, 0));
		// Each message is copied with obtain, because the original is recycled once handleMessage
		// returns.
		MainActivity.handler = new Handler(getMainLooper()) {
			public void handleMessage(Message m) { main.add(Message.obtain(m)); }
		};
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("ChildPref", 0).edit().putString("uuid_", CHILD).commit();
		DatabaseHelper db = new DatabaseHelper(app);
		db.insertChild(new Child("Mia"));
		db.insertParent(new Parent("Ann", 5550001L));
		db.insertParent(new Parent("Bob", 5550002L));
		db.close();
		// Enabled before the services start, since the scan start checks isEnabled and refuses
		// otherwise.
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice("00:11:22:33:44:55");
		beacons = Robolectric.buildService(BeaconService.class).create();
		// A bindService to BeaconService receives the real service's binder, so ETFService's
		// messages reach the SDK in the same process.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BeaconService.class), beacons.get().onBind(null));
		controller = Robolectric.buildService(ETFService.class);
		service = controller.create().get();
		// Runs the work the service start posted before any test step.
		idle(0);
	}

	@After
	public void stopServices() {
		MainActivity.handler = null;
		controller.destroy();
		beacons.destroy();
	}

	void idle(long ms) {
		// Advances the main clock by ms, then drains every looper three times, because scanThread
		// work can post back to main and main work can post again to scanThread.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
		for (int i = 0; i < 3; i++)
			for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
	}

	/** One 1 s scan in which the beacon with this UUID (none if null) is heard at this rssi. */
	void scan(String uuid, int rssi) throws Exception {
		if (uuid != null) {
			shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, rssi, iBeacon(uuid, 1, 2, -59));
			join("ParseScanRecordThread"); // the SDK parses on a thread of its own
		}
		// Every call advances one second, whether or not a beacon was heard, so each call stands
		// for one scan period.
		idle(1000);
	}

	/** The child's beacon appears at this rssi and the seat alert's clip plays to its end. */
	void seat(int rssi) throws Exception {
		scan(CHILD, rssi);
		alert(1);
		idle(100);
		assertTrue(ETFService.childSafe);
	}

	/** Empty scans until the service schedules a loss alarm, on the third once the beacon left range. */
	void lose() throws Exception {
		// Capped at 20 scans, so a service that never schedules the alarm fails the assertion
		// instead of looping forever.
		for (int n = 0; n < 20 && !ETFService.alertPending; n++) scan(null, 0);
		assertEquals(3, ETFService.scanCount);
	}

	/** Joins each live thread with a frame of a class named ...suffix; one of ours not yet in its code is let reach it first. */
	static void join(String suffix) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			StackTraceElement[] stack;
			// Only threads in the test's own group are waited for; others are inspected once as
			// they are.
			while ((stack = t.getStackTrace()).length < 2 && t.getThreadGroup() == Thread.currentThread().getThreadGroup())
				Thread.yield();
			for (StackTraceElement f : stack)
				if (f.getClassName().endsWith(suffix)) {
					// join returns only once that thread has ended, so its effects are visible to
					// the next step.
					t.join();
					break;
				}
		}
	}

	BEAlert alert(int type) {
		// Takes the next started activity off the queue, so repeated calls see successive alerts;
		// when none was started, getComponent fails with a NullPointerException.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BEAlert.class.getName(), next.getComponent().getClassName());
		assertEquals(type, next.getIntExtra("itype", 0));
		// setup runs create, start and resume, so the alert's buttons exist for click.
		return Robolectric.buildActivity(BEAlert.class, next).setup().get();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	ShadowAlarmManager.ScheduledAlarm alarm(int id) {
		// Matches by the id extra of the saved intent; null means no alarm with that id is
		// scheduled.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0) == id) return a;
		return null;
	}

	/** Fires the alarm; the task that sends the SMS starts a thread that sleeps 3 s on the shared clock: it is joined at once. */
	void fire(int id) throws InterruptedException {
		alarms().fireAlarm(alarm(id));
		// Runs main-looper tasks one at a time and joins after each, so the SMS thread's sleep
		// finishes before the next task runs.
		for (ShadowLooper ui = shadowOf(getMainLooper()); !ui.isIdle(); join("SmsFollowUpTask"))
			ui.runOneTask();
		idle(0);
	}

	/** Time passes until the earliest alarm is due, and it fires, as Android does. */
	void due() throws InterruptedException {
		ShadowAlarmManager.ScheduledAlarm a;
		// Steps the clock at most one second at a time, so scans and queued work before the alarm
		// still run in order.
		while ((a = alarms().peekNextScheduledAlarm()).triggerAtTime > ShadowSystem.currentTimeMillis())
			idle(Math.min(1000, a.triggerAtTime - ShadowSystem.currentTimeMillis()));
		// Fires by id, which picks the first scheduled alarm with that id.
		fire(shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0));
	}

	/** Sends as the host does, and keeps each number a text goes to. */
	@Implements(SmsManager.class)
	public static class SentTexts extends ShadowSmsManager {
		static final List<String> to = new ArrayList<>();

		@Implementation
		protected void sendTextMessage(String number, String center, String text, PendingIntent sent, PendingIntent delivered) {
			// Recorded before delegating, so the order of to is the order of sending.
			to.add(number);
			super.sendTextMessage(number, center, text, sent, delivered);
		}
	}

	/** The beacon accepts the GATT connection and offers this battery level. */
	void battery(int level) {
		// The last GATT in the list belongs to the most recent read the service opened.
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		BluetoothGattService bas = new BluetoothGattService(GattUuids.BATTERY_SERVICE, 0);
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(GattUuids.BATTERY_LEVEL,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		// The cast keeps the low 8 bits and the reader decodes them as unsigned, so 15 reads back
		// as 15.
		c.setValue(new byte[] {(byte) level});
		bas.addCharacteristic(c);
		shadowOf(gatts.get(gatts.size() - 1)).addDiscoverableService(bas);
		// newState 2 is BluetoothProfile.STATE_CONNECTED. It starts discovery, then the level
		// read, then the post to the main looper that idle drains.
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, 2);
		idle(0);
	}

	Message sent(int what) {
		// Returns the first match, so a test clears main before it looks for later messages.
		for (Message m : main) if (m.what == what) return m;
		return null;
	}

	boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	Notification batteryNote() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(service.notificationId);
	}

	static void click(View v, String text) {
		// Depth-first over the view tree, clicking every Button whose text matches exactly.
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) click(((ViewGroup) v).getChildAt(i), text);
	}

	@Test
	public void childBeaconOpensSeatAlertAndReadsBattery() throws Exception {
		// A beacon with a foreign UUID starts no activity.
		scan(OTHER, -59);
		assertNull(shadowOf(app).getNextStartedActivity());
		scan(CHILD, -59);
		BEAlert seat = alert(1);
		battery(15);
		idle(100);
		assertTrue(ETFService.childSafe);
		assertTrue(seat.isFinishing());
		assertEquals("<font color=#E584E5>Mia</font>", sent(203).obj);
		assertEquals(15, sent(210).arg1);
		assertEquals("Battery: 15%", batteryNote().extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void lostFarAlarmsRepeatsAndTextsParentsUntilYes() throws Exception {
		// Rssi picks the loss path: the weak seat here leads to alarm 1 and alert type 3, while
		// the -50 seat in other tests leads to alarm 2 and type 2.
		seat(-80);
		lose();
		assertNull(alarm(2));
		due();
		// Reference time for the five-minute check on the first text.
		long first = ShadowSystem.currentTimeMillis();
		alert(3);
		assertTrue(shadowOf(service.alertPlayer).isReallyPlaying());
		assertTrue(vibrating());
		due(); // nobody answers: the alert comes back with the spoken prompt alone, and the alarm follows it
		BEAlert again = alert(3);
		idle(0);
		assertEquals(2, ETFService.alertLevel);
		assertFalse(shadowOf(service.alertPlayer).isReallyPlaying());
		idle(100);
		assertTrue(shadowOf(service.alertPlayer).isReallyPlaying());
		long at = first;
		// Each pass jumps to the next alarm and takes any reopened alert, so the Yes click lands
		// on the latest one. The 15-minute bound stops a run that never texts.
		while (SentTexts.to.isEmpty()) {
			assertTrue(at - first < 15 * 60_000);
			at = alarms().peekNextScheduledAlarm().triggerAtTime;
			due();
			if (shadowOf(app).peekNextStartedActivity() != null) again = alert(3);
		}
		assertEquals(first + 300_000, at); // five minutes after the first alert, while the re-alerts go on
		assertTrue(ETFService.alertLevel > 2);
		assertEquals(List.of("5550001", "5550002"), SentTexts.to);
		assertEquals("Reminder: Mia may still be in the car seat. Please check the car now.",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// Clicked on the alert that due most recently reopened.
		click(again.getWindow().getDecorView(), "Yes");
		idle(0);
		assertNull(service.alertPlayer);
		assertFalse(vibrating());
		assertNull(alarm(3));
		assertNull(alarm(4));
		assertNotNull(sent(202));
		assertFalse(ETFService.childSafe);
	}

	@Test
	public void lostCloseOpensLeaveSeatAlert() throws Exception {
		seat(-50);
		lose();
		assertNull(alarm(1));
		// Fired directly by id, without waiting for its trigger time.
		fire(2);
		BEAlert leave = alert(2);
		idle(100);
		assertFalse(ETFService.childSafe);
		assertTrue(leave.isFinishing());
		assertEquals("<font color=#E584E5>Mia</font>", sent(204).obj);
	}

	@Test
	public void beaconBackBeforeAlarmCallsItOff() throws Exception {
		seat(-80);
		lose();
		main.clear();
		// Counted before the beacon returns, so the later assertion isolates one new connection.
		int gatts = shadowOf(device).getBluetoothGatts().size();
		scan(CHILD, -80);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(alarm(1));
		assertFalse(ETFService.alertPending);
		assertEquals(1, ETFService.alertLevel);
		assertNotNull(sent(203));
		idle(100); // the seat clip ends: the battery is read again
		assertEquals(gatts + 1, shadowOf(device).getBluetoothGatts().size());
	}

	@Test
	public void notificationOpensStopScreen() throws Exception {
		seat(-59); // the battery read's GATT connection stays open, unanswered
		// Opens the type-3 alert directly, without any loss, so the alarm player and vibration
		// start.
		ETFService.startAlertActivity(service, 3);
		alert(3);
		idle(0);
		MediaPlayer alarm = service.alertPlayer;
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		PendingIntent open = shadowOf(service).getLastForegroundNotification().contentIntent;
		Intent intent = shadowOf(open).getSavedIntent();
		// The same saved intent builds both screens, so each button is checked on a fresh
		// activity.
		Activity cancel = Robolectric.buildActivity(ETFNotify.class, intent).setup().get();
		click(cancel.getWindow().getDecorView(), "Cancel");
		assertTrue(cancel.isFinishing());
		assertNull(shadowOf(app).getNextStoppedService());
		Activity proceed = Robolectric.buildActivity(ETFNotify.class, intent).setup().get();
		click(proceed.getWindow().getDecorView(), "OK");
		assertTrue(proceed.isFinishing());
		assertEquals(ETFService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		controller.destroy(); // as Android does on stopService: ranging, the alarm and its vibration end
		idle(0);
		// An empty callback list means BeaconService stopped scanning too.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		assertFalse(shadowOf(alarm).isReallyPlaying());
		assertFalse(vibrating());
		assertTrue(shadowOf(gatts.get(gatts.size() - 1)).isClosed());
	}

	@Test
	public void remindLaterAsksFirstThenOkStopsLikeYes() throws Exception {
		// No beacon is involved: the alert flow is entered directly.
		ETFService.startAlertActivity(service, 3);
		BEAlert confirm = alert(3);
		idle(0);
		click(confirm.getWindow().getDecorView(), "Remind me later");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Negative first, on the same screen that later gets the positive answer.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(ask.isShowing());
		assertFalse(confirm.isFinishing());
		assertTrue(vibrating());
		click(confirm.getWindow().getDecorView(), "Remind me later");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(confirm.isFinishing());
		assertNull(service.alertPlayer);
		assertFalse(vibrating());
		assertNull(alarm(3));
		assertNull(alarm(4));
		assertNotNull(sent(202));
	}

	@Test
	public void safeMessageCallsOffLossAndLateAlarmOpensNothing() throws Exception {
		seat(-50);
		lose();
		// Sent while the loss alarm 2 is still pending.
		ETFService.postSafeMessage();
		idle(0);
		assertNull(alarm(2));
		assertFalse(ETFService.alertPending);
		// Delivered by hand as if the cancelled alarm went off anyway; no activity may start.
		Intent late = new Intent(app, ETFAlarmReceiver.class).putExtra("id", 2);
		new ETFAlarmReceiver().onReceive(app, late);
		idle(0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void batteryReportsChangesAndWarnsAtTwentyOrBelow() throws Exception {
		scan(CHILD, -59);
		battery(21);
		assertEquals(21, sent(210).arg1);
		assertNull(batteryNote());
		main.clear();
		// Reading the same level 21 again sends no message, so only changes reach the main
		// handler.
		service.connectCharacteristics();
		battery(21);
		assertNull(sent(210));
		service.connectCharacteristics();
		// 20 is the first level that raises the notification; 21 does not.
		battery(20);
		assertEquals(20, sent(210).arg1);
		assertNotNull(batteryNote());
		assertTrue(shadowOf(batteryNote().contentIntent).isImmutable());
	}

	@Test
	public void failedSmsToastsOnce() throws Exception {
		ETFService.startAlertActivity(service, 3);
		alert(3);
		// Firing alarm 4 straight after the alert opens sends the texts.
		fire(4);
		PendingIntent sentReport = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
		// The failure result code makes the sent report look like a failed send.
		sentReport.send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		idle(0);
		assertEquals("The message could not be sent.", ShadowToast.getTextOfLatestToast());
		sentReport.send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null); // the second parent's report
		idle(0);
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
