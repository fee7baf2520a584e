package com.garrevio.maverick;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrevio.iBeacon.ETFService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrototypeDetailsDialog extends DialogFragment {

	SharedPreferences prefs;
	Typeface headerFont, bodyFont, accentFont;
	EditText uuidField;
	/**
	 * Only displayed when no UUID is saved. Its x characters are not hex, so it never passes
	 * isValidUuid.
	 */
	String defaultUuid = "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx";
	Button toggleButton, cancelButton;
	public static final String TAG = PrototypeDetailsDialog.class.getName();
	Pattern uuidPattern;
	TextView hintText;

	/**
	 * Read data from the input field and initialize the beacon service
	 */
	final void saveUuid() {
		// collect data
		String uuid_str = uuidField.getText().toString().trim();
		// save data
		getPrefs().edit().putString("uuid_", uuid_str)
				.commit();
		// Stores the trimmed text, the same form UuidTextWatcher validated before enabling the
		// button.
		Toast.makeText(getActivity(), getString(R.string.uuid_change),
				Toast.LENGTH_SHORT).show();
		// Start beacon service if it is not running
		if (!getPrefs().contains("isServiceRunning")) {
			// A missing flag and a false flag are handled alike: mark it running, then start. A
			// true flag stops the service first, so it is restarted.
			getPrefs().edit()
					.putBoolean("isServiceRunning", true).commit();
			startServiceDelayed();
		} else if (!getPrefs().getBoolean(
				"isServiceRunning", false)) {
			getPrefs().edit()
					.putBoolean("isServiceRunning", true).commit();
			startServiceDelayed();
		} else { // Restart service if it is already running
			Intent svc = new Intent(getActivity(), ETFService.class);
			getActivity().stopService(svc);
			// save flag to shared preferences
			getPrefs().edit()
					.putBoolean("isServiceRunning", true).commit();
			startServiceDelayed();
		}
		dismiss(); // Dismiss this dialog
	}

	/**
	 * Set save button enabled state
	 * 
	 * @param state True to set as enabled
	 */
	void setSaveEnabled(boolean state) {
		// Background and enabled state always change together.
		if (state) {
			toggleButton.setBackgroundResource(R.drawable.btn_def);
		} else {
			toggleButton.setBackgroundResource(R.drawable.but_def_hl);
		}
		toggleButton.setEnabled(state);
	}

	/**
	 * Enable input field for modification
	 */
	final void showEditMode() {
		// This also sets the tag to "done", so the next toggle click goes to saveUuid. Save stays
		// disabled until the text watcher sees a valid UUID.
		uuidField.setVisibility(View.VISIBLE);
		hintText.setVisibility(View.VISIBLE);
		uuidField.setEnabled(true);
		toggleButton.setText(getString(R.string.done));
		toggleButton.setTag("done");
		setSaveEnabled(false);
	}

	/**
	 * Start the service from a message posted to the current thread's handler
	 */
	private void startServiceDelayed() {
		// Posted to the current thread's Looper, so the service starts after the current message
		// finishes. A Handler created this way needs a Looper on the calling thread.
		new Handler().post(new StartServiceRunnable(this));
	}

	/**
	 * Check if input string is a valid representation of UUID in string format.
	 * 
	 * @param chars
	 *            Input string
	 * @return True if its valid
	 */
	boolean isValidUuid(CharSequence chars) {
		// matches() requires the whole string to fit: "123e4567-e89b-12d3-a456-426614174000"
		// passes, and so does upper case. Surrounding spaces fail unless trimmed first.
		Matcher m = uuidPattern.matcher(chars);
		return m.matches();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_prototype_details, container,
				false);
		setupViews(v); // Call on creation
		return v;
	}

	/**
	 * Find views, assign a special font to them and set their listeners
	 * 
	 * @param v The root view of this fragment
	 */
	public void setupViews(View v) {
		uuidField = (EditText) v.findViewById(R.id.edtProto_1);
		toggleButton = (Button) v.findViewById(R.id.butProto_1);
		cancelButton = (Button) v.findViewById(R.id.butProto_2);
		hintText = (TextView) v.findViewById(R.id.txtProto_hint);
		try {

			headerFont = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/Champagne & Limousines Bold.ttf");
			accentFont = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/CaviarDreams_Bold.ttf");
			bodyFont = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/arial.ttf");

			TextView head = ((TextView) v.findViewById(R.id.txtProto_1));
			head.setTypeface(headerFont);
			uuidField.setTypeface(bodyFont);
			cancelButton.setTypeface(bodyFont);
			toggleButton.setTypeface(bodyFont);
		} catch (Exception e) {

		}
		((TextView) v.findViewById(R.id.txtProto_uuid)).setText(getPrefs()
				.getString("uuid_", defaultUuid));

		toggleButton
				.setOnClickListener(new EditToggleListener(PrototypeDetailsDialog.this));

		cancelButton.setOnClickListener(new CloseListener(PrototypeDetailsDialog.this));

		uuidField.addTextChangedListener(new UuidTextWatcher(PrototypeDetailsDialog.this));

		// With no UUID saved yet, the toggle is clicked once in code and the cancel button is
		// hidden.
		if (!getPrefs().contains(
				"uuid_")) {
			toggleButton.performClick();
			cancelButton.setVisibility(View.GONE);
		}

		// Assigned last; isValidUuid must not run before this point, or uuidPattern is still null.
		uuidPattern = Pattern
				.compile("(?i:[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})");

	}

	/**
	 * Get app preferences object
	 * 
	 * @return App preferences object
	 */
	public final SharedPreferences getPrefs() {
		// Cached after the first call.
		if (prefs == null) {
			prefs = getActivity().getSharedPreferences(
					"ChildPref", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	

}
