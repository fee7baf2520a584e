/*
 * Lets the user edit one stored pickup. initViews reads the pickup slot from the launching intent,
 * loads that pickup and the parents and children from DatabaseHelper, and fills the views. Days of
 * the week live in a shared seven-slot int array, where -11 marks an unselected day.
 * daysOfWeekClick shows a checkbox dialog over that array and hands each row, checkbox and the OK
 * button to listener objects built with this activity. ActivateSchedule saves the pickup and the
 * day array in the "ChildPref" preferences under the key 30 plus the pickup id, which loadDays
 * reads back. context must be set in initViews before getStore or getPrefs is first called, since
 * both build their objects from it.
 */
package com.garrevio.maverick;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrevio.data.Child;
import com.garrevio.data.DatabaseHelper;
import com.garrevio.data.Pickup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleActivity2 extends FragmentActivity {

	DatabaseHelper store;
	SharedPreferences prefs;

	Context context;

	TextView countView;
	EditText nameField, timeField;

	Pickup schedule;
	String pickTime, pickTimeInput;

	Typeface titleFont, bodyFont;

	boolean daysChosen = false;

	/**
	 * One slot per checkbox in the days dialog, index 0 to 6; -11 means not selected, and any
	 * other value means selected.
	 */
	int[] days = new int[7];

	/**
	 * Preference key for the selection saved in onDestroy; whether it exists decides if
	 * daysOfWeekClick keeps days or clears it.
	 */
	String lastDaysKey = "lastdays";

	int parentCount = 0;

	/**
	 * Children known to this screen; AddNewChild appends here and caps the list at two entries.
	 */
	List<Child> children = new ArrayList<Child>();
	List<?> parents = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the screen for the pickup whose slot arrives as the int extra "val"; with no extra,
	 * the default -1 ends the activity before any view or store is touched.
	 */
	void initViews() {

		Intent intent = getIntent();
		int slot = intent.getIntExtra("val", -1);

		if (slot == -1) {
			finish();
			return;
		}

		// Must come before getStore and getPrefs, which create the database helper and preferences
		// from this context.
		context = this;

		schedule = getStore().getPickup(slot);

		parents = getStore().getParents();
		children = getStore().getChildren();

		parentCount = parents.size();

		// Elements
		countView = (TextView) findViewById(R.id.txtschedule_parentcount);
		String countText = String.valueOf(parentCount);
		int textLength = countText.length();

		// Pads the count to a fixed width: 5 becomes "  5  " and 12 becomes " 12 ", while three or
		// more digits are shown as they are.
		if (textLength == 1) {
			countText = "  " + countText + "  ";
		} else if (textLength == 2) {
			countText = " " + countText + " ";
		}

		countView.setText(countText);

		nameField = (EditText) findViewById(R.id.edtschedule_name);
		timeField = (EditText) findViewById(R.id.edtschedule_picktime);

		LinearLayout wrapper = (LinearLayout) findViewById(R.id.linschedule_parent);

		wrapper.setOnClickListener(new HideKeyboardListener2(this));

		// Any failure here, such as a missing font asset, is swallowed; every typeface step after
		// the failing one is skipped, while the screen still loads.
		try {

			titleFont = Typeface.createFromAsset(getAssets(),
					"fonts/Champagne & Limousines Bold.ttf");
			bodyFont = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
	
			((TextView) findViewById(R.id.schedule_head1))
					.setTypeface(titleFont);
			((TextView) findViewById(R.id.txtschedule_1)).setTypeface(titleFont);
			
			
			
			Button setDaysButton = (Button) findViewById(R.id.butschedule_days);
			Button setTimeButton = (Button) findViewById(R.id.buttonSch_activate);
			
			nameField.setTypeface(bodyFont);
			countView.setTypeface(bodyFont);
			
			((EditText) findViewById(R.id.edtschedule_picktime))
			.setTypeface(bodyFont);
		
			Typeface buttonFont = Typeface.createFromAsset(getAssets(),
					"fonts/CaviarDreams_Bold.ttf");
			setDaysButton.setTypeface(buttonFont);
			setTimeButton.setTypeface(buttonFont);
			
		} catch (Exception e) {
		}



		((TextView) findViewById(R.id.txtschedule_1)).requestFocus();

		// Day selections are stored under 30 plus the pickup id, so pickup 2 reads key "32", the
		// same key ActivateSchedule writes.
		days = loadDays(30 + schedule.getId());
		if (days == null) {
			// No days stored for this pickup yet: start with none selected
			days = new int[7];
			Arrays.fill(days, -11);
		}
		pickTime = schedule.getPickTime();

		// formatTime turns the stored date-time into a 12-hour time, or yields null when pickTime
		// does not parse.
		timeField.setText(formatTime(pickTime));
	}

	// ========================= ON DESTROY
	// ===========================================================================================

	@Override
	protected void onDestroy() {

		// Saves the current selection under lastDaysKey, and daysOfWeekClick only keeps days when
		// this key exists. After a successful ActivateSchedule, days is all -11, so that is what
		// gets written. Closed at once without "val" (no context yet), nothing is written.
		if (context != null)
			getPrefs().edit().putString(lastDaysKey, Arrays.toString(days))
				.commit();

		super.onDestroy();
	}

	// ========================== END OF ON DESTROY
	// ===============================================================================

	final void hideKeyboard() {
		// Closes the soft keyboard for this screen's window, found through the root layout's
		// token; HideKeyboardListener2 calls this on taps on that layout.
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(((LinearLayout) findViewById(R.id.linschedule_parent))
				.getWindowToken(), 0);
	}

	public void Back(View v) {
		finish();

	}

	/**
	 * Uses the context field, so it only works after initViews has set it.
	 */
	private void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Converts a stored "yyyy-MM-dd HH:mm:ss" value to a 12-hour time, or returns null if the text
	 * does not parse. h counts hours 1 to 12, so 13:05:00 gives "1:05 PM" and 12:30:00 gives "12:30
	 * PM" in an English locale.
	 */
	public static String formatTime(String dateFromDb) {
		String timeOut = null;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date newDate = formatter.parse(dateFromDb);
			formatter = new SimpleDateFormat("h:mm aa", Locale.getDefault());
			timeOut = formatter.format(newDate);
		} catch (ParseException e) {
		}

		return timeOut;
	}

	/**
	 * Adds the typed name as a new child, both to the children list and through the database
	 * helper, unless it is empty, a duplicate, or the list already holds two.
	 */
	public void AddNewChild(View view) {

		String newName = nameField.getText().toString();

		Child newChild = null;

		if (!newName.equalsIgnoreCase("")) {

			// Normalises case: "aLICE" becomes "alice" and then "Alice"; a one-letter name such as
			// "b" leaves an empty rest and becomes "B".
			String temp = newName.toLowerCase(Locale.getDefault());
			String cased = temp.substring(1);
			String initial = Character.toString(temp.charAt(0));
			initial = initial.toUpperCase(Locale.getDefault());
			cased = initial + cased;
			newChild = new Child(cased);

			nameField.setText("");
		}

		// newChild stays null for an empty field, so nothing else happens; the field is cleared
		// before the duplicate and limit checks, even when they reject the name.
		if (newChild != null && !isDuplicateChild(newChild)) {

			if (newChild.getName().equalsIgnoreCase("")) {

			} else {
				// Allows at most two children: with two already listed, the name is dropped and
				// only the limit toast appears.
				if (children.size() < 2) {
					children.add(newChild);
					// Uses the store field directly; it is set once initViews has called getStore.
					store.insertChild(newChild);
					showToast(getString(R.string.toast_child_added));
					hideKeyboard();
				} else {
					hideKeyboard();
					showToast(getString(R.string.toast_limit_child));
				}
			}
		}
	}

	/**
	 * Closes the keyboard and shows AddParentDialog through a transaction added to the back stack
	 * as "AddParent", so Back pops the dialog before it leaves the activity.
	 */
	public void ShowParents(View view) {

		hideKeyboard();

		// Create an instance of the dialog fragment and show it

		AddParentDialog dialog = new AddParentDialog();

		getSupportFragmentManager().beginTransaction().add(dialog, "AddParent").addToBackStack("AddParent").commit();
	}

	/**
	 * Compares names exactly, case included; the loop does not stop at a match, so the toast shows
	 * once for each matching child.
	 */
	private boolean isDuplicateChild(Child newChild) {

		String name = newChild.getName();
		boolean dupe = false;

		for (Child c : children) {
			if (c.getName().equals(name)) {
				dupe = true;
				showToast(getString(R.string.toast_child_already));
			}
		}

		return dupe;
	}

	/**
	 * Must be wired to the pick-time EditText itself, because the clicked view is cast to EditText
	 * and handed to the time picker as its target, tagged "pick".
	 */
	public void SetPickTime(View view) {
		TimePickerFragment timePicker = new TimePickerFragment();
		timePicker.setTarget((EditText) view, "pick");
		timePicker.show(getSupportFragmentManager(), "timePicker");

	}

	/**
	 * Created lazily from context, so the first call must follow the assignment in initViews;
	 * later calls reuse the same helper.
	 */
	private DatabaseHelper getStore() {
		if (store == null) {
			store = new DatabaseHelper(context);
		}
		return store;
	}

	/**
	 * Lazily opens the private "ChildPref" preferences, which onDestroy, loadDays, daysOfWeekClick
	 * and ActivateSchedule all share.
	 */
	public final SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = context.getSharedPreferences("ChildPref",
					Context.MODE_PRIVATE);
		}

		return prefs;
	}

	/**
	 * Saves the pickup only when the time field is not empty and at least one day slot differs
	 * from -11, then ends the activity.
	 */
	public void ActivateSchedule(View v) {

		hideKeyboard();
		pickTimeInput = timeField.getText().toString();

		if (pickTimeInput.equalsIgnoreCase("")) {
			showToast(getString(R.string.toast_enter_pickup));

		} else {

			daysChosen = false;

			// Finding the first selected slot is enough, so the loop stops there.
			for (int i = 0; i < days.length; i++) {

				if (days[i] != -11) {

					daysChosen = true;
					Log.i("", "value : " + days[i]);
					break;
				}
			}

			if (!daysChosen) {
				showToast(getString(R.string.toast_select_days));

			} else {

				// The saved Pickup takes pickTime as read in initViews, not pickTimeInput; the
				// field text only gates the empty check and is logged.
				Pickup updateSchedule = new Pickup(pickTime);
				updateSchedule.setId(schedule.getId());

				getStore().updatePickup(updateSchedule);
				Log.e("", "pick up time : " + pickTimeInput);

				int id = updateSchedule.getId();

				Date shiftedPickup = store.getPickupTime(id);

				DatabaseHelper.shiftBackHalfHour(shiftedPickup);

				// Stores the selection as Arrays.toString text, such as "[-11, 2, -11, -11, -11,
				// -11, -11]", under id + 30, the format and key loadDays parses; prefs is the
				// field getPrefs filled earlier.
				String daysText = Arrays.toString(days);
				prefs.edit().putString(String.valueOf(id + 30), daysText)
						.commit();

				for (int i = 0; i < days.length; i++) {
					days[i] = -11;
				}

				showToast(getString(R.string.toast_scheduled));

				finish();
			}

		}

	}

	/**
	 * Shows the seven-day picker over the shared days array and wires each row, checkbox and the
	 * OK button before showing it.
	 */
	public void daysOfWeekClick(View view) {

		// Custom Dialog

		Dialog dialog = new Dialog(context);
		// Back presses and outside taps do not close the dialog, so closing is left to its
		// listeners.
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_daysofweek);

		final CheckBox checkDayOne = (CheckBox) dialog
				.findViewById(R.id.checkDayDialog_1);
		final CheckBox checkDayTwo = (CheckBox) dialog
				.findViewById(R.id.checkDayDialog_2);
		final CheckBox checkDayThree = (CheckBox) dialog
				.findViewById(R.id.checkDayDialog_3);
		final CheckBox checkDayFour = (CheckBox) dialog
				.findViewById(R.id.checkDayDialog_4);
		final CheckBox checkDayFive = (CheckBox) dialog
				.findViewById(R.id.checkDayDialog_5);
		final CheckBox checkDaySix = (CheckBox) dialog
				.findViewById(R.id.checkDayDialog_6);
		final CheckBox checkDaySeven = (CheckBox) dialog
				.findViewById(R.id.checkDayDialog_7);

		LinearLayout layOne = (LinearLayout) dialog
				.findViewById(R.id.linDayDialog_1);
		LinearLayout layTwo = (LinearLayout) dialog
				.findViewById(R.id.linDayDialog_2);
		LinearLayout layThree = (LinearLayout) dialog
				.findViewById(R.id.linDayDialog_3);
		LinearLayout layFour = (LinearLayout) dialog
				.findViewById(R.id.linDayDialog_4);
		LinearLayout layFive = (LinearLayout) dialog
				.findViewById(R.id.linDayDialog_5);
		LinearLayout laySix = (LinearLayout) dialog
				.findViewById(R.id.linDayDialog_6);
		LinearLayout laySeven = (LinearLayout) dialog
				.findViewById(R.id.linDayDialog_7);

		Button dialogOkButton = (Button) dialog.findViewById(R.id.butDayDialog_1);

		// -------- IF DAYS ARE SELECTED BEFORE, SUMMON THEM ON UI

		if (getPrefs().contains(lastDaysKey)) {
			// lastDaysKey exists after any earlier onDestroy; in that case days keeps its current
			// values and is only logged.
			for (int i = 0; i < days.length; i++) {
				Log.i("", "day" + i + " : " + days[i]);
			}
		}

		else {
			// With no earlier selection saved, every slot is cleared, which discards what loadDays
			// read in initViews.
			for (int i = 0; i < days.length; i++) {
				days[i] = -11; // Marker for un-defined value
				Log.i("", "day" + i + " : " + days[i]);
			}
		}

		// -------- END OF SUMMON BLOCK

		// ================================= INITIALIZE UI
		// ==================================

		for (int i = 0; i < days.length; i++) {

			// Slot i drives checkbox i+1: for example, days[3] holding anything but -11 ticks the
			// fourth box.
			switch (i) {
			case 0:
				if (days[0] != -11) {
					checkDayOne.setChecked(true);
				}
				break;
			case 1:
				if (days[1] != -11) {
					checkDayTwo.setChecked(true);
				}
				break;
			case 2:
				if (days[2] != -11) {
					checkDayThree.setChecked(true);
				}
				break;
			case 3:
				if (days[3] != -11) {
					checkDayFour.setChecked(true);
				}
				break;
			case 4:
				if (days[4] != -11) {
					checkDayFive.setChecked(true);
				}
				break;
			case 5:
				if (days[5] != -11) {
					checkDaySix.setChecked(true);
				}
				break;
			case 6:
				if (days[6] != -11) {
					checkDaySeven.setChecked(true);
				}
				break;
			
			}
		}

		// =================================== END OF INITIALIZE UI
		// ================================

		// ============================= SET CLICK LISTENERS
		// ==================================

		// OK BUTTON

		dialogOkButton.setOnClickListener(new ScheduleSaveListener(this, dialog));
		
		// Each row layout gets its own toggle listener for the checkbox it holds, so tapping
		// anywhere on the row reaches that box.
		layOne.setOnClickListener(new CheckToggleListener(this, checkDayOne));
		layTwo.setOnClickListener(new CheckToggleListener2(this, checkDayTwo));
		layThree
				.setOnClickListener(new CheckToggleListener3(this, checkDayThree));
		layFour.setOnClickListener(new CheckBoxToggleOne(this, checkDayFour));
		layFive.setOnClickListener(new CheckBoxToggleTwo(this, checkDayFive));
		laySix.setOnClickListener(new CheckBoxToggleThree(this, checkDaySix));
		laySeven.setOnClickListener(new CheckBoxToggleFour(this, checkDaySeven));

		// ---------------------- CHECK BOX LISTENERS
		// ------------------------------------

		checkDayOne.setOnCheckedChangeListener(new SlotCheckListener0(this));

		// These change listeners, including the one on the first box, are attached only after the
		// initial setChecked calls, so ticking the boxes from days does not fire them.
		checkDayTwo.setOnCheckedChangeListener(new SlotCheckListener1(this));

		checkDayThree.setOnCheckedChangeListener(new SlotCheckListener2(this));

		checkDayFour.setOnCheckedChangeListener(new SlotCheckListener3(this));

		checkDayFive.setOnCheckedChangeListener(new SlotCheckListener4(this));

		checkDaySix.setOnCheckedChangeListener(new SlotCheckListener5(this));
		checkDaySeven.setOnCheckedChangeListener(new SlotCheckListener6(this));
		

		// ------------------------ END OF CHECK BOX LISTENERS
		// ------------------------------

		// =========================== END OF SET CLICK LISTENERS
		// =================================

		
				dialog.show();
			
			}

	/**
	 * Returns the day array saved under the given key, or null when the key is absent. The text
	 * has the Arrays.toString form, so "[-11, 2, -11]" loses its brackets, splits on ", " and
	 * parses to {-11, 2, -11}. The array length follows the stored text, and a part that is not an
	 * integer makes Integer.parseInt throw NumberFormatException.
	 */
	private int[] loadDays(int id) {

		int[] days = null;
		String pickupId = String.valueOf(id);

		SharedPreferences prefs = getPrefs();

		boolean dayStored = prefs.contains(pickupId);

		if (dayStored) {

			Log.i("", "preference has days array with id : " + id);
			String daysValue = prefs.getString(pickupId, "");
			daysValue = daysValue.replace("[", "");
			daysValue = daysValue.replace("]", "");
			String[] daysStr = daysValue.split(", ");
			days = new int[daysStr.length];

			for (int i = 0; i < days.length; i++) {
				days[i] = Integer.parseInt(daysStr[i]);
			}

		}

		return days;

	}

	
}
