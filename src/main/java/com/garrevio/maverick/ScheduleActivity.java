/*
 * Screen for setting up a scheduled pickup. loadState reads the last day selection from the
 * "ChildPref" preferences, loads parents and children through DatabaseHelper, and sets up the
 * views and fonts. Day choices live in dayValues, where -11 means a day is not picked; the days
 * dialog's listeners change it, and SaveDaysClickListener saves it under daysKey. ActivateSchedule
 * needs a time and at least one picked day; it then inserts a Pickup, stores the day list under a
 * key built from the new row id, clears the saved selection and closes. loadState sets context,
 * prefs and store, so it must run before the handlers that use them.
 */
package com.garrevio.maverick;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class ScheduleActivity extends android.support.v4.app.FragmentActivity {

	SharedPreferences prefs;	
	String pickupTarget,pickupTime;
	Date pickupDate;
	boolean hasDays = false;
	/**
	 * Preferences key for the last day selection, stored as an Arrays.toString list.
	 */
	String daysKey = "lastdays";
	/**
	 * Holds one entry per dialog checkbox, in order. loadState may replace the array with one
	 * parsed from preferences, and its length then follows the saved text.
	 */
	int parentCount = 0, dayValues[] = {-11, -11, -11, -11, -11, -11, -11};
	EditText nameInput, pickTimeInput;
	TextView parentCountView;
	Typeface titleFont,bodyFont;
	/**
	 * Assigned in loadState. getPrefs, showToast and daysOfWeekClick read it.
	 */
	Context context;
	DatabaseHelper store;
	List<Child> children = new ArrayList<Child>();
	List parents = new ArrayList();

	/**
	 * Turns 24-hour "H:mm" text into 12-hour text with an AM/PM marker in the default locale. For
	 * example, "14:05" becomes "2:05 PM" under English; input that cannot be parsed returns null.
	 */
	public static String formatTime(String given) {

		SimpleDateFormat df = new SimpleDateFormat("H:mm", Locale.getDefault());
		String timeString = null;
		try {

			Date date = df.parse(given);

			// make sure time is out putted in am/pm format
			SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm aa", Locale.getDefault());

			// h counts hours 1 to 12, so "12:30" comes out as "12:30 PM".
			timeString = outputFormat.format(date);

		} catch (ParseException e) {

		}
		return timeString;

	}
	

	/**
	 * Compares names exactly, against every listed child, and shows the toast once per match.
	 * Because AddNewChild normalises case first, "anna" and "Anna" both become "Anna" and match.
	 */
	private boolean isDuplicateChild(Child newChild) {

		// warn if a child with the same name is already on the list
		String name = newChild.getName();
		boolean found = false;

		for (Child child : children) {

			if (child.getName().equals(name)) {

				found = true;

				showToast(getString(R.string.toast_child_already));
			}
		}

		return found;
	}

	private void showToast(String message) {

		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

	}

	final void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((LinearLayout) findViewById(R.id.linschedule_parent)).getWindowToken(), 0);

	}

	// activate scheduled pick up and then finish activity
	// after adding values to sql
	public void ActivateSchedule(View v) {
		
		//trying to hide soft keyboard
		hideKeyboard();

		// An empty time field stops here with the enter-pickup toast; the text is not checked in
		// any other way.
		pickupTime = pickTimeInput.getText().toString();

		if (!pickupTime.equalsIgnoreCase("")) {

			// The loop stops at the first entry that is not -11. For example, {-11, 7, -11, ...}
			// sets hasDays at index 1.
			hasDays = false;

			// make sure they picked days
			for (int a = 0; a < dayValues.length; a++)

				if (dayValues[a] != -11) {
					Log.i("", "value : " + dayValues[a]);
					hasDays = true;
					break;
				}

				else
					hasDays = false;

			if (hasDays) {

				// make a scheduled pick up to add to sql lite
				Pickup pickup = new Pickup(pickupTarget);

				// The returned row id is used both to read back the stored time and to build the
				// preference key.
				long newId = store.insertPickup(pickup);

				Log.e("", "pick up time : " + pickupTime);

				Date storedTime = store.getPickupTime(newId);
				DatabaseHelper.shiftBackHalfHour(storedTime);

				// With newId 5, the key is "35" and the value is text like "[7, -11, 7, -11, -11,
				// -11, -11]".
				String daysPicked = Arrays.toString(dayValues);

				// store day values in day of week order, keyed by pick up id
				prefs.edit().putString(String.valueOf((int) (newId + 30)), daysPicked).commit();

				// reset pickup day values
				for (int i = 0; i < dayValues.length; i++)

					dayValues[i] = -11;

				// clear last days
				getPrefs().edit().putString(daysKey, Arrays.toString(dayValues)).commit();

				// dayValues and the saved last-days entry were both reset to all -11 above, so the
				// next days dialog opens with nothing checked.
				showToast(getString(R.string.toast_scheduled));

				finish();
			}

			else
				showToast(getString(R.string.toast_select_days));
		}

		else
			showToast(getString(R.string.toast_enter_pickup));
	}

	// add a new child from the name field if it is not a duplicate
	public void AddNewChild(View v) {

		String name = nameInput.getText().toString();

		Child newChild = null;

		if (!name.equalsIgnoreCase("")) {

			// format capitals
			String temp = name.toLowerCase(Locale.getDefault());
			// Lowercases the name and then capitalises only its first letter, so "aNNA" becomes
			// "Anna". charAt(0) always has a character here because the name is non-empty.
			String first = Character.toString(temp.charAt(0)).toUpperCase(Locale.getDefault());
			String last = temp.substring(1);

			// rebuild name with a capital first letter
			name = first + last;

			newChild = new Child(name);

			// clear name field text
			nameInput.setText("");
		}

		// newChild is null when the field was empty, so nothing more happens and no toast is
		// shown.
		if ((newChild != null) && !isDuplicateChild(newChild)) {

			if (!newChild.getName().equalsIgnoreCase("")) {

				// At most two children are kept. When two are already listed, the add is refused
				// with the limit toast; otherwise the child is added to both the list and the
				// database.
				if (children.size() < 2) {

					children.add(newChild);
					store.insertChild(newChild);

					showToast(getString(R.string.toast_child_added));

					// hide keyboard after add
					hideKeyboard();

				}

				else {

					// hide keyboard if not doing an add
					hideKeyboard();

					showToast(getString(R.string.toast_limit_child));

				}

			}

		}
	}

	public void Back(View v) {

		finish();
	}

	// time picker click, edit text passed in as param
	public void SetPickTime(View v) {

		// The clicked view must be the EditText itself, or the cast throws. The picker gets that
		// field and the tag "pick" as its target.
		EditText time = (EditText) v;
		TimePickerFragment timePicker = new TimePickerFragment().setTarget(time, "pick");
		timePicker.show(getSupportFragmentManager(), "timePicker");

	}
	
	// show the add parent dialog
	public void ShowParents(View v) {
		
		hideKeyboard();

		// The dialog goes onto the back stack, so Back removes the dialog before it leaves the
		// activity.
		AddParentDialog parentDialog = new AddParentDialog();

		getSupportFragmentManager().beginTransaction().add(
					parentDialog, "AddParent").addToBackStack("AddParent").commit();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	public void daysOfWeekClick(View v) {

		final Dialog dialog = new Dialog(context);
		// The dialog cannot be cancelled, so only the OK button, through SaveDaysClickListener,
		// closes it.
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_daysofweek);

		final CheckBox check1 = (CheckBox) dialog.findViewById(R.id.checkDayDialog_1), check2 = (CheckBox) dialog.findViewById(R.id.checkDayDialog_2), check3 = (CheckBox) dialog.findViewById(R.id.checkDayDialog_3),
				check4 = (CheckBox) dialog.findViewById(R.id.checkDayDialog_4), check5 = (CheckBox) dialog.findViewById(R.id.checkDayDialog_5), check6 = (CheckBox) dialog.findViewById(R.id.checkDayDialog_6),
				check7 = (CheckBox) dialog.findViewById(R.id.checkDayDialog_7);

		final LinearLayout lin1 = (LinearLayout) dialog.findViewById(R.id.linDayDialog_1), lin2 = (LinearLayout) dialog.findViewById(R.id.linDayDialog_2), lin3 = (LinearLayout) dialog.findViewById(R.id.linDayDialog_3), lin4 = (LinearLayout) dialog
				.findViewById(R.id.linDayDialog_4), lin5 = (LinearLayout) dialog.findViewById(R.id.linDayDialog_5), lin6 = (LinearLayout) dialog.findViewById(R.id.linDayDialog_6), lin7 = (LinearLayout) dialog
				.findViewById(R.id.linDayDialog_7);

		Button okButton = (Button) dialog.findViewById(R.id.butDayDialog_1);

		// log last days selected
		boolean containKey = getPrefs().contains(daysKey);
		// If a saved key exists, the current dayValues are kept and only logged. If not, every day
		// is reset to -11 before the boxes are set.
		if (containKey)
			for (int i = 0; i < dayValues.length; i++)

				Log.i("", "day" + i + " : " + dayValues[i]);

		else
			// mark all days unselected if key does NOT exist
			for (int i = 0; i < dayValues.length; i++) {

				dayValues[i] = -11;

				Log.i("", "day" + i + " : " + dayValues[i]);
			}

		// check last check box settings
		for (int i = 0; i < dayValues.length; i++)

			switch (i) {

			// Index i drives checkbox i+1; for example, dayValues[3] controls check4.
			case 0:
				if (dayValues[0] != -11)
					check1.setChecked(true);
				break;

			case 1:
				if (dayValues[1] != -11)
					check2.setChecked(true);
				break;

			case 2:
				if (dayValues[2] != -11)
					check3.setChecked(true);
				break;

			case 3:
				if (dayValues[3] != -11)
					check4.setChecked(true);

				break;

			case 4:

				if (dayValues[4] != -11)
					check5.setChecked(true);
				break;

			case 5:

				if (dayValues[5] != -11)
					check6.setChecked(true);
				break;

			case 6:

				if (dayValues[6] != -11)
					check7.setChecked(true);
				break;

			default:
				break;

			}

		// listen for ok button, saves the selected days
		okButton.setOnClickListener(new SaveDaysClickListener(this, dialog));

		// listen for day lin layouts click
		lin1.setOnClickListener(new DayRowClickListener0(this, check1));
		lin2.setOnClickListener(new DayRowClickListener1(this, check2));
		lin3.setOnClickListener(new DayRowClickListener2(this, check3));
		lin4.setOnClickListener(new DayRowClickListener3(this, check4));
		lin5.setOnClickListener(new DayRowClickListener4(this, check5));
		lin6.setOnClickListener(new DayRowClickListener5(this, check6));
		lin7.setOnClickListener(new DayRowClickListener6(this, check7));

		// The change listeners are attached only after the boxes are pre-checked, so that first
		// setChecked does not write to dayValues. Each listener owns one index, from 0 to 6.
		check1.setOnCheckedChangeListener(new DayCheckListener0(this));
		check2.setOnCheckedChangeListener(new DayCheckListener1(this));
		check3.setOnCheckedChangeListener(new DayCheckListener2(this));
		check4.setOnCheckedChangeListener(new DayCheckListener3(this));
		check5.setOnCheckedChangeListener(new DayCheckListener4(this));
		check6.setOnCheckedChangeListener(new DayCheckListener5(this));
		check7.setOnCheckedChangeListener(new DayCheckListener6(this));

		dialog.show();

	}

	void loadState() {

		// Must be set first, because the getPrefs call just below reads it.
		context = ScheduleActivity.this;

		String allDays;

		boolean contains = getPrefs().contains(daysKey);

		if (contains) {

			allDays = getPrefs().getString(daysKey, "");

			// Text such as "[7, -11, -11, -11, -11, -11, -11]" has its brackets stripped and is
			// split on ", " into ints. An entry that is not a number makes parseInt throw
			// NumberFormatException.
			if (!allDays.equalsIgnoreCase("")) {

				allDays = allDays.replace("[", "");
				allDays = allDays.replace("]", "");

				// split saved list into individual day values
				String[] values = allDays.split(", ");

				int[] nums = new int[values.length];

				for (int i = 0; i < nums.length; i++)

					nums[i] = Integer.parseInt(values[i]);

				dayValues = nums;
			}
		}

		// make sql object
		store = new DatabaseHelper(context);

		// load list of parents to display count
		parents = store.getParents();

		children = store.getChildren();

		parentCount = parents.size();

		// set the parent count view
		String count = String.valueOf(parentCount);

		parentCountView = (TextView) findViewById(R.id.txtschedule_parentcount);

		int length = count.length();

		// Pads the count with spaces: one digit gets two on each side ("  3  "), two digits get
		// one (" 12 "), and longer counts get none.
		switch (length) {

		case 1:

			count = "  " + count + "  ";

			break;

		case 2:

			count = " " + count + " ";
			break;

		default:

			break;
		}

		parentCountView.setText(count);

		nameInput = (EditText) findViewById(R.id.edtschedule_name);

		pickTimeInput = (EditText) findViewById(R.id.edtschedule_picktime);

		// add listener to outer layout to hide keyboard
		((LinearLayout) findViewById(R.id.linschedule_parent)).setOnClickListener(new HideKeyboardListener(this));

		// Any exception while loading fonts or styling views is caught and ignored. Views not yet
		// styled at that point keep their default typefaces.
		try {

			// set custom fonts
			titleFont = Typeface.createFromAsset(getAssets(), "fonts/Champagne & Limousines Bold.ttf");

			bodyFont = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");

			TextView heading = (TextView) findViewById(R.id.schedule_head1);
			TextView body1 = (TextView) findViewById(R.id.txtschedule_1);

			heading.setTypeface(titleFont);
			body1.setTypeface(titleFont);

			nameInput.setTypeface(bodyFont);
			parentCountView.setTypeface(bodyFont);

			((EditText)findViewById(R.id.edtschedule_picktime)).setTypeface(bodyFont);

			Button addParent = (Button) findViewById(R.id.butschedule_days);
			addParent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CaviarDreams_Bold.ttf"));

			Button back = (Button) findViewById(R.id.buttonSch_activate);
			back.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CaviarDreams_Bold.ttf"));

		} catch (Exception e) {

		}

		// remove focus from name field
		((TextView) findViewById(R.id.txtschedule_1)).requestFocus();
	}

	/**
	 * Opens the private "ChildPref" preferences on the first call and reuses them afterwards. It
	 * needs context, which loadState sets.
	 */
	public final SharedPreferences getPrefs() {

		if (prefs == null)

			prefs = context.getSharedPreferences("ChildPref", Context.MODE_PRIVATE);

		return prefs;
	}
	

}
