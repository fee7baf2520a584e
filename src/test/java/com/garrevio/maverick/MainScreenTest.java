/*
 * Exercises MainActivity the way the user and ETFService drive it. device() sets Bluetooth, GPS
 * and granted permissions, and start() builds the activity and runs its posted work. The other
 * helpers then feed it permission answers, handler messages and clicks, and read back started
 * activities and services, toasts, dialogs and "ChildPref". Started intents, toasts and fragment
 * transactions are queued, so the helpers idle the main looper or drain a queue; each assertion
 * then sees only what the step before it caused.
 */
package com.garrevio.maverick;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.SEND_SMS;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrevio.data.Child;
import com.garrevio.data.DatabaseHelper;
import com.garrevio.data.Parent;
import com.garrevio.iBeacon.ETFService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen as the user and the service drive it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Action under which a runtime permission request shows up among the started activities;
	 * answer() replies to such an intent.
	 */
	static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
	static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("ChildPref", 0);
		MainActivity.handler = null;
		ETFService.childSafe = false;
	}

	/** Turns the host's Bluetooth and GPS on or off, and grants the permissions named. */
	void device(boolean bluetooth, boolean gps, String... granted) {
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(bluetooth);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", gps);
		// Grants only add up: a later device() call never revokes a permission granted earlier in
		// the same test.
		shadowOf(app).grantPermissions(granted);
	}

	static MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work the activity posted during setup, so its dialogs and requests are in place
		// before the test looks.
		shadowOf(getMainLooper()).idle();
		return a;
	}

	/** Takes the activities started so far, by action. */
	static Map<String, Intent> started(Activity a) {
		Map<String, Intent> all = new HashMap<>();
		// Drains the queue. When two intents share an action, the later one wins, and a following
		// call sees only newer starts.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) all.put(i.getAction(), i);
		return all;
	}

	/** The system's permission dialog answers: the permission was allowed or denied. */
	void answer(Activity a, Intent request, String permission, boolean allowed) {
		// Granted before the reply, so a permission check made while handling the result already
		// passes.
		if (allowed) shadowOf(app).grantPermissions(permission);
		// Replies as the system dialog does. The result 0 is PackageManager.PERMISSION_GRANTED and
		// -1 is PERMISSION_DENIED, under the extras the framework reads into
		// onRequestPermissionsResult.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{allowed ? 0 : -1}));
		shadowOf(getMainLooper()).idle();
	}

	/** The dialog fragment with this tag while it is added, else null. */
	static <T extends DialogFragment> T dialog(MainActivity a, String tag) {
		// Fragment transactions commit on the looper, so idling first makes a dialog that was just
		// shown or dismissed visible here.
		shadowOf(getMainLooper()).idle();
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment that can still be found but is no longer added counts as gone.
		return f != null && f.isAdded() ? (T) f : null;
	}

	static void send(int what, Object obj, int arg1) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = arg1;
		// handler is set only once a MainActivity has started; after setUp it is null, so calling
		// this before start() throws a NullPointerException.
		MainActivity.handler.sendMessage(msg);
		// Runs the message at once, so the next assertion sees its effect.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void firstStartAsksPermissionsBluetoothAndBeaconUuid() {
		device(false, false);
		MainActivity a = start();
		// SMS is asked first. Location is asked only after the SMS answer, and the Bluetooth
		// enable request goes out alongside the first permission request.
		assertEquals(SEND_SMS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		Map<String, Intent> opened = started(a);
		assertNotNull(opened.get(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		answer(a, opened.get(ASK), SEND_SMS, true);
		assertEquals(ACCESS_COARSE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		// A granted permission brings no toast.
		assertNull(ShadowToast.getLatestToast());
		answer(a, started(a).get(ASK), ACCESS_COARSE_LOCATION, true);
		// GPS is off, so granting location opens the location settings. No service starts, because
		// no UUID is saved yet.
		assertNotNull(started(a).get(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		assertNull(shadowOf(app).getNextStartedService());

		// With no UUID saved the UUID dialog opens by itself, ready to type in.
		PrototypeDetailsDialog uuid = dialog(a, PrototypeDetailsDialog.TAG);
		assertTrue(uuid.getDialog().isShowing());
		// In first-time mode the cancel button is hidden, so a UUID has to be entered.
		assertEquals(View.GONE, uuid.getView().findViewById(R.id.butProto_2).getVisibility());
		assertEquals(View.VISIBLE, uuid.uuidField.getVisibility());
		uuid.uuidField.setText(UUID);
		// toggleButton saves the typed UUID, starts ETFService and dismisses the dialog.
		uuid.toggleButton.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(UUID, prefs.getString("uuid_", null));
		assertEquals(ETFService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(dialog(a, PrototypeDetailsDialog.TAG));
	}

	@Test
	public void deniedPermissionsToast() {
		device(true, true);
		MainActivity a = start();
		answer(a, started(a).get(ASK), SEND_SMS, false);
		// Each denial gets its own toast, and the next request still follows.
		assertEquals(app.getString(R.string.sms_not_supported), ShadowToast.getTextOfLatestToast());
		assertEquals(ACCESS_COARSE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		answer(a, started(a).get(ASK), ACCESS_COARSE_LOCATION, false);
		assertEquals(app.getString(R.string.coarse_location_not_supported), ShadowToast.getTextOfLatestToast());
		// Bluetooth and GPS are both on, so nothing else opens after the two denials.
		assertTrue(started(a).isEmpty());
	}

	@Test
	public void savedUuidStartsServiceOnceBluetoothIsOn() {
		prefs.edit().putString("uuid_", UUID).commit();
		device(false, true, SEND_SMS, ACCESS_COARSE_LOCATION);
		MainActivity a = start();
		// Both permissions are pre-granted, so nothing is requested, and the saved UUID keeps the
		// UUID dialog closed.
		assertNull(shadowOf(a).getLastRequestedPermission());
		assertNull(dialog(a, PrototypeDetailsDialog.TAG));
		Map<String, Intent> opened = started(a);
		Intent enable = opened.get(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Only the Bluetooth enable request opens, and the service waits for Bluetooth.
		assertEquals(1, opened.size());
		assertNull(shadowOf(app).getNextStartedService());
		// Refusing Bluetooth toasts and starts nothing. A later RESULT_OK for the same request
		// then starts ETFService.
		shadowOf(a).receiveResult(enable, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(app.getString(R.string.licble_not_support), ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(enable, Activity.RESULT_OK, null);
		assertEquals(ETFService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// One toast in all, so the accepted result added none.
		assertEquals(1, ShadowToast.shownToastCount());

		// With the same saved UUID and Bluetooth already on, nothing is requested and the service
		// starts directly.
		device(true, true);
		a = start();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNotNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void greetingFollowsServiceMessages() {
		device(true, true, SEND_SMS, ACCESS_COARSE_LOCATION);
		prefs.edit().putString("uuid_", UUID).commit();
		MainActivity a = start();
		// Code 203 carries the name wrapped in a font tag. The greeting's plain text holds the
		// name without the markup, and code 204 switches to the left-the-seat wording.
		send(203, "<font color=#E584E5>Anna</font>", 0);
		assertEquals("Anna is in the car seat.", a.helloView.getText().toString());
		send(204, "<font color=#E584E5>Anna</font>", 0);
		assertEquals("Anna has left the car seat.", a.helloView.getText().toString());
		// 202 carries no payload and resets the greeting to main_hello.
		send(202, null, 0);
		assertEquals(app.getString(R.string.main_hello), a.helloView.getText().toString());

		// A low battery alerts once a level.
		send(210, null, 50);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		send(210, null, 15);
		AlertDialog low = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Battery: 15%\nThe battery is low. Please replace it.", shadowOf(low).getMessage().toString());
		// arg1 is the level. 50 shows nothing and 15 alerts. Repeating 15 shows no new dialog, so
		// the latest dialog is still the same object. 14 alerts again.
		send(210, null, 15);
		assertSame(low, ShadowAlertDialog.getLatestAlertDialog());
		send(210, null, 14);
		assertNotSame(low, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void uuidDialogEditsChecksAndSavesTheUuid() {
		// With isServiceRunning true, saving a changed UUID must stop ETFService and start it
		// again.
		prefs.edit().putString("uuid_", UUID).putBoolean("isServiceRunning", true).commit();
		device(true, true, SEND_SMS, ACCESS_COARSE_LOCATION);
		MainActivity a = start();
		// Drops the start made by start(), so only the restart after saving is seen.
		shadowOf(app).clearStartedServices();

		// Opened from the UUID text, the dialog starts in view mode: the stored UUID is shown and
		// the input field is hidden.
		a.findViewById(R.id.tv_uuid).performClick();
		PrototypeDetailsDialog d = dialog(a, PrototypeDetailsDialog.TAG);
		View v = d.getView();
		assertEquals(UUID, ((TextView) v.findViewById(R.id.txtProto_uuid)).getText().toString());
		assertEquals(View.GONE, d.uuidField.getVisibility());
		Button save = v.findViewById(R.id.butProto_1);
		// The first press of butProto_1 switches to edit mode, relabels it Done and disables it
		// until the field holds a valid UUID.
		save.performClick();
		assertEquals(View.VISIBLE, d.uuidField.getVisibility());
		assertEquals("Done", save.getText().toString());
		assertFalse(save.isEnabled());
		// Each row is an input and the expected enabled state. The 36-character form with spaces
		// around it and upper case is accepted. The 35-character one, one hex digit short, is
		// rejected. Retyping a valid one enables the button again.
		String[][] typed = {
				{"  E2C56DB5-DFFB-48d2-B060-D0F5A71096E1 ", "true"},
				{"e2c56db5-dffb-48d2-b060-d0f5a71096e", "false"},
				{"  E2C56DB5-DFFB-48d2-B060-D0F5A71096E1 ", "true"}};
		for (String[] t : typed) {
			d.uuidField.setText(t[0]);
			// The input is the failure message, so a failure names the row that broke.
			assertEquals(t[0], Boolean.parseBoolean(t[1]), save.isEnabled());
		}
		save.performClick();
		shadowOf(getMainLooper()).idle();
		// Saved trimmed, with its case kept as typed.
		assertEquals("E2C56DB5-DFFB-48d2-B060-D0F5A71096E1", prefs.getString("uuid_", null));
		assertEquals(app.getString(R.string.uuid_change), ShadowToast.getTextOfLatestToast());
		assertEquals(ETFService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(ETFService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(dialog(a, PrototypeDetailsDialog.TAG));

		// Cancel closes without saving.
		a.findViewById(R.id.but_uuid).performClick();
		// The button beside the UUID opens the same dialog. Toggling into edit mode, typing, and
		// then pressing butProto_2 closes it without saving or starting the service.
		d = dialog(a, PrototypeDetailsDialog.TAG);
		d.toggleButton.performClick();
		d.uuidField.setText(UUID);
		d.getView().findViewById(R.id.butProto_2).performClick();
		assertNull(dialog(a, PrototypeDetailsDialog.TAG));
		assertEquals("E2C56DB5-DFFB-48d2-B060-D0F5A71096E1", prefs.getString("uuid_", null));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void addChildAndParentDialogsCheckAndStoreNames() {
		device(true, true, SEND_SMS, ACCESS_COARSE_LOCATION);
		prefs.edit().putString("uuid_", UUID).commit();
		MainActivity a = start();
		// The seated-child greeting is active, so a newly added name shows in it at once.
		send(203, "<font color=#E584E5>Anna</font>", 0);
		DatabaseHelper db = new DatabaseHelper(a);

		a.findViewById(R.id.tv_child).performClick();
		AddChildDialog child = dialog(a, "AddChild");
		child.getView().findViewById(R.id.butAddChild_save).performClick();
		assertEquals(app.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
		// An empty name only toasts, and the dialog stays open.
		assertNotNull(dialog(a, "AddChild"));
		((TextView) child.getView().findViewById(R.id.edtChild_name)).setText("mARY ann");
		child.getView().findViewById(R.id.butAddChild_save).performClick();
		assertNull(dialog(a, "AddChild"));
		assertEquals(app.getString(R.string.toast_child_added), ShadowToast.getTextOfLatestToast());
		// The stored name is rewritten with only its first letter in upper case and the rest in
		// lower case.
		assertEquals("Mary ann is in the car seat.", a.helloView.getText().toString());

		a.findViewById(R.id.but_child).performClick();
		child = dialog(a, "AddChild");
		((TextView) child.getView().findViewById(R.id.edtChild_name)).setText("bob");
		child.getView().findViewById(R.id.butAddChild_save).performClick();
		assertNull(dialog(a, "AddChild"));
		List<Child> children = db.getChildren();
		// Adding a child again replaces the stored one rather than adding a second.
		assertEquals(1, children.size());
		assertEquals("Bob", children.get(0).getName());
		assertEquals("Bob is in the car seat.", a.helloView.getText().toString());

		a.findViewById(R.id.tv_parent).performClick();
		View parent = dialog(a, "AddParent").getView();
		// Each row is a name, a phone and the resource name of the expected toast. An empty name,
		// ten digits, and eleven characters containing a letter are all rejected, and nothing is
		// stored.
		String[][] typed = {{"", "13800138000", "name_empty"}, {"jOHN", "1380013800", "invalid_no"},
				{"jOHN", "1380013800x", "invalid_no"}};
		for (String[] t : typed) {
			((TextView) parent.findViewById(R.id.edtAddParent_name)).setText(t[0]);
			((TextView) parent.findViewById(R.id.edtAddParent_phone)).setText(t[1]);
			parent.findViewById(R.id.butAddParent_save).performClick();
			// Looks the expected text up by resource name, so each row can name its toast.
			assertEquals(t[2], app.getString(app.getResources().getIdentifier(t[2], "string", app.getPackageName())),
					ShadowToast.getTextOfLatestToast());
			assertTrue(db.getParents().isEmpty());
		}
		((TextView) parent.findViewById(R.id.edtAddParent_phone)).setText("13800138000");
		parent.findViewById(R.id.butAddParent_save).performClick();
		assertNull(dialog(a, "AddParent"));
		assertEquals(app.getString(R.string.toast_parent_added), ShadowToast.getTextOfLatestToast());
		Parent stored = (Parent) db.getParents().get(0);
		assertEquals("John", stored.getName());
		// The eleven-digit phone is stored as a long, and the name is capitalised like the
		// child's.
		assertEquals(13800138000L, stored.getPhone());
	}

	@Test
	public void settingsPopupOpensEachEntry() {
		device(true, true, SEND_SMS, ACCESS_COARSE_LOCATION);
		prefs.edit().putString("uuid_", UUID).putBoolean("isFirst", false).commit();
		MainActivity a = start();
		TextView header = a.findViewById(R.id.header);
		// The popup's content view exists before it is shown, so its entries can be fetched up
		// front.
		View menu = a.getPopupWindow().getContentView();
		View gear = a.findViewById(R.id.img_setting);

		gear.performClick();
		assertTrue(a.getPopupWindow().isShowing());
		// Showing the popup retitles the header. Back closes it and restores the title instead of
		// finishing the activity.
		assertEquals("Settings", header.getText().toString());
		a.onBackPressed();
		assertFalse(a.getPopupWindow().isShowing());
		assertEquals("Maverick", header.getText().toString());
		assertFalse(a.isFinishing());

		gear.performClick();
		menu.findViewById(R.id.txt_battery).performClick();
		// With no battery message yet the entry reports unknown. After a 210 message with level 80
		// it reports 80%.
		assertEquals("Battery: unknown", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		send(210, null, 80);
		menu.findViewById(R.id.txt_battery).performClick();
		assertEquals("Battery: 80%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		menu.findViewById(R.id.txt_about).performClick();
		assertFalse(a.getPopupWindow().isShowing());
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Maverick", shadowOf(about).getTitle().toString());
		assertEquals("Version 1.1.0", shadowOf(about).getMessage().toString());

		int[] entries = {R.id.txt_account, R.id.txt_ringtone, R.id.txt_legal};
		Class<?>[] screens = {Profile.class, Ringtones_.class, Legal_.class};
		Intent opened = null;
		// Every entry closes the popup, so the gear is clicked again before each one. The last
		// intent, the one for Legal_, is kept for the check below.
		for (int i = 0; i < entries.length; i++) {
			gear.performClick();
			menu.findViewById(entries[i]).performClick();
			assertFalse(a.getPopupWindow().isShowing());
			opened = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
		// The terms open read-only, with a back arrow.
		Legal_ legal = Robolectric.buildActivity(Legal_.class, opened).setup().get();
		// Opened from settings, the terms hide agree and cancel, and the back arrow finishes the
		// screen.
		assertEquals(View.GONE, legal.findViewById(R.id.buttonLegal_agree).getVisibility());
		assertEquals(View.GONE, legal.findViewById(R.id.buttonLegal_cancel).getVisibility());
		assertEquals(View.VISIBLE, legal.findViewById(R.id.imgLegal_back).getVisibility());
		legal.findViewById(R.id.imgLegal_back).performClick();
		assertTrue(legal.isFinishing());
	}
}
