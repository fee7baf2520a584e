/*
 * Tests the schedule screens: SetProfile_, which adds children and creates a pickup, and
 * ScheduleActivity2_, which edits a pickup passed as the "val" extra. Helpers drive the time
 * picker, the seven-day dialog and the Activate button, and read back toasts. The chosen days are
 * kept in preferences as a bracketed list of seven numbers, with 7 for a chosen day and -11
 * otherwise. A pickup's days go under the key of its id plus 30, and the last chosen days go under
 * "lastdays". The database is checked for children and pickup times.
 */
package com.garrevio.maverick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrevio.data.Child;
import com.garrevio.data.DatabaseHelper;
import com.garrevio.data.Parent;
import com.garrevio.data.Pickup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensScheduleTest {

	SharedPreferences prefs;
	DatabaseHelper db;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ChildPref", 0);
		db = new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The Add button is found as the second child of the name field's parent, so this depends on
	 * that layout order; each add is judged by the toast it leaves.
	 */
	private static void addChild(Activity a, String name, String toast) {
		TextView field = a.findViewById(R.id.edtschedule_name);
		field.setText(name);
		((ViewGroup) field.getParent()).getChildAt(1).performClick(); // the Add button
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void pickTime(Activity a, int hour, int minute) {
		a.findViewById(R.id.edtschedule_picktime).performClick();
		// Idles so the picker dialog is actually shown before it is fetched as the latest dialog.
		shadowOf(getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the time on the dialog itself, then presses OK so the screen's time listener
		// receives it.
		picker.updateTime(hour, minute);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
	}

	/** Opens the days dialog, returns the boxes it shows checked, taps the given rows, then OK. */
	private static String days(Activity a, int... rows) {
		a.findViewById(R.id.butschedule_days).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		int[] boxes = {R.id.checkDayDialog_1, R.id.checkDayDialog_2, R.id.checkDayDialog_3, R.id.checkDayDialog_4,
				R.id.checkDayDialog_5, R.id.checkDayDialog_6, R.id.checkDayDialog_7};
		int[] lines = {R.id.linDayDialog_1, R.id.linDayDialog_2, R.id.linDayDialog_3, R.id.linDayDialog_4,
				R.id.linDayDialog_5, R.id.linDayDialog_6, R.id.linDayDialog_7};
		String shown = "";
		// Records the indexes of the checked boxes as a string, e.g. boxes 0 and 2 checked gives
		// "02"; nothing checked gives "".
		for (int i = 0; i < 7; i++) if (((CheckBox) d.findViewById(boxes[i])).isChecked()) shown += i;
		// Tapping a day's row toggles its box; rows are indexed 0 to 6, like the boxes.
		for (int r : rows) d.findViewById(lines[r]).performClick();
		// butDayDialog_1 is the confirming button; the dialog must be closed afterwards.
		d.findViewById(R.id.butDayDialog_1).performClick();
		assertFalse(d.isShowing());
		return shown;
	}

	private static void activate(Activity a, String toast) {
		a.findViewById(R.id.buttonSch_activate).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setProfileAddsChildrenAndSchedulesAPickup() {
		db.insertParent(new Parent("Mom", 12345678901L));
		SetProfile_ screen = Robolectric.buildActivity(SetProfile_.class).setup().get();
		// One parent in the database shows as the count padded with two spaces on each side.
		assertEquals("  1  ", text(screen, R.id.txtschedule_parentcount));

		// Names are stored capitalized, "aNNA" becoming "Anna", and the duplicate check ignores
		// case, so "anna" is refused.
		addChild(screen, "aNNA", "Child added.");
		addChild(screen, "anna", "This child is already on the list.");
		addChild(screen, "ben", "Child added.");
		// A third distinct child is refused, so only Anna and Ben reach the database.
		addChild(screen, "carl", "You can add at most two children.");
		assertEquals("Anna", ((Child) db.getChildren().get(0)).getName());
		assertEquals("Ben", ((Child) db.getChildren().get(1)).getName());
		assertEquals(2, db.getChildren().size());

		((ViewGroup) screen.findViewById(R.id.txtschedule_parentcount).getParent()).getChildAt(2).performClick();
		shadowOf(getMainLooper()).idle();
		DialogFragment parent = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AddParent");
		assertTrue(parent instanceof AddParentDialog && parent.getDialog().isShowing());
		parent.getView().findViewById(R.id.butAddParent_cancel).performClick();
		shadowOf(getMainLooper()).idle();

		pickTime(screen, 14, 5);
		// 14:05 is shown in 12-hour form.
		assertEquals("2:05 PM", text(screen, R.id.edtschedule_picktime));
		// A first visit shows no days preselected; rows 1 and 6 are then chosen.
		assertEquals("", days(screen, 1, 6));
		activate(screen, "Pickup scheduled.");
		assertTrue(screen.isFinishing());
		assertTrue(db.getPickup(1).getPickTime().endsWith(" 14:05:05"));
		// Pickup id 1 plus 30 gives key "31"; rows 1 and 6 put 7 at those indexes and -11
		// elsewhere.
		assertEquals("[-11, 7, -11, -11, -11, -11, 7]", prefs.getString("31", null));
	}

	@Test
	public void setProfileToastsWhatIsMissingAndBringsBackTheLastDays() {
		SetProfile_ screen = Robolectric.buildActivity(SetProfile_.class).setup().get();
		// Validation checks the time before the days, one toast at a time.
		activate(screen, "Please enter a pickup time.");
		pickTime(screen, 7, 30);
		activate(screen, "Please select the days.");
		// Days are confirmed here, but activation is not retried, so no pickup is saved and the
		// screen stays open.
		assertEquals("", days(screen, 2));
		assertFalse(screen.isFinishing());
		assertEquals(null, db.getPickup(1));

		SetProfile_ again = Robolectric.buildActivity(SetProfile_.class).setup().get();
		// The days confirmed on the earlier instance come back preselected on a new one, so
		// confirming the dialog alone saves them as the last days.
		assertEquals("2", days(again));
	}

	@Test
	public void scheduleActivity2ShowsAndSavesAStoredPickup() {
		long id = db.insertPickup(new Pickup("2024-05-06 08:30:05"));
		// The pickup's own days, 7 at index 0, must win over the all -11 "lastdays" when an
		// existing pickup is edited.
		prefs.edit().putString(String.valueOf(id + 30), "[7, -11, -11, -11, -11, -11, -11]")
				.putString("lastdays", "[-11, -11, -11, -11, -11, -11, -11]").commit();
		FragmentActivity screen = Robolectric.buildActivity(ScheduleActivity2_.class,
				new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity2_.class).putExtra("val", (int) id)).setup().get();
		assertEquals("8:30 AM", text(screen, R.id.edtschedule_picktime));
		// The dialog shows the stored day 0; tapping row 2 adds index 2, as the saved list below
		// shows.
		assertEquals("0", days(screen, 2));
		pickTime(screen, 17, 45);
		assertEquals("5:45 PM", text(screen, R.id.edtschedule_picktime));
		activate(screen, "Pickup scheduled.");
		assertTrue(screen.isFinishing());
		// Only the time changes; the seconds part stays 05.
		assertTrue(db.getPickup(id).getPickTime().endsWith(" 17:45:05"));
		assertEquals("[7, -11, 7, -11, -11, -11, -11]", prefs.getString(String.valueOf(id + 30), null));
	}

	@Test
	public void scheduleActivity2WithoutValCloses() {
		prefs.edit().putString("lastdays", "[-11, 7, -11, -11, -11, -11, -11]").commit();
		// Without "val" the screen finishes on its own, and destroying it leaves "lastdays"
		// unchanged.
		Activity screen = Robolectric.buildActivity(ScheduleActivity2_.class).setup().destroy().get();
		assertTrue(screen.isFinishing());
		assertEquals("[-11, 7, -11, -11, -11, -11, -11]", prefs.getString("lastdays", null));
	}
}
