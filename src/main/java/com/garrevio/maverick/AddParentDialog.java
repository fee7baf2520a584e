package com.garrevio.maverick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * This class manages the Add Parent dialog
 * 
 */
public class AddParentDialog extends DialogFragment {

	Typeface headerFont, accentFont, bodyFont;
	/**
	 * 0 means the phone text was empty or did not parse.
	 */
	long parentPhone;
	String parentName;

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
		View v = inflater.inflate(R.layout.addparentdialog, container, false);

		setupViews(v);
		return v;
	}

	/**
	 * Hides the soft keyboard via the window token of getView() before super.onDestroyView(). Unlike the child
	 * dialog, this one has no dismiss listener.
	 */
	@Override
	public void onDestroyView() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		super.onDestroyView();
	}

	/**
	 * Get custom fonts and assign them to views, then assign click listeners
	 * 
	 * @param v
	 *            The root view of this fragment
	 */
	public void setupViews(View v) {
		// Any failure while loading or assigning fonts silently skips the rest of this block. The
		// click listeners below are attached regardless.
		try {
			// Custom font setup
			headerFont = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/Champagne & Limousines Bold.ttf");
			accentFont = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/CaviarDreams_Bold.ttf");
			bodyFont = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/arial.ttf");

			// Assign fonts to views
			TextView headParent = (TextView) v.findViewById(R.id.head_parent);
			headParent.setTypeface(headerFont);
			EditText edtAddParent_name = (EditText) v.findViewById(R.id.edtAddParent_name);
			edtAddParent_name.setTypeface(bodyFont);
			EditText edtAddParent_phone = (EditText) v.findViewById(R.id.edtAddParent_phone);
			edtAddParent_phone.setTypeface(bodyFont);
			Button butAddParent_save = (Button) v.findViewById(R.id.butAddParent_save);
			butAddParent_save.setTypeface(bodyFont);
			Button butAddParent_cancel = (Button) v.findViewById(R.id.butAddParent_cancel);
			butAddParent_cancel.setTypeface(bodyFont);
		} catch (Exception e) {
		} // In case the font could not be loaded or assigned.

		// Save button reads the input and saves the parent
		((Button) v.findViewById(R.id.butAddParent_save)).setOnClickListener(
                new ParentSaveListener(this, v));

		// Cancel button just dismisses the dialog
		((Button) v.findViewById(R.id.butAddParent_cancel))
                .setOnClickListener(new ParentCancelListener(this));
	}

	/**
	 * Check that the phone number field is valid
	 * 
	 * @return True if it is valid
	 */
	public final boolean hasValidPhone() {
		// Needs at least 11 digits in the parsed long: 12345678901 passes, 1234567890 fails.
		// Leading zeros are lost in parsing, so "01234567890" counts as 10 digits and fails.
		if (parentPhone != 0
				&& Long.toString(parentPhone).length() >= 11) {
			return true;
		} else {
			Toast.makeText(getActivity(), getString(R.string.invalid_no),
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Check that there is a name provided for the parent
	 * 
	 * @return True if it is valid
	 */
	public final boolean hasValidName() {
		// Only null is rejected; readParentName returns null only for empty text. A failure shows
		// a toast.
		if (parentName != null) {
			return true;
		} else {
			Toast.makeText(getActivity(), getString(R.string.name_empty),
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Read and format the parent name (title case)
	 * 
	 * @param v
	 *            The root view of the dialog
	 * @return The formatted naem or null
	 */
	public static String readParentName(View v) {
		// Same title casing as AddChildDialog.readChildName: "jOHN" gives "John". Empty text gives
		// null.
		String name = ((EditText) v.findViewById(R.id.edtAddParent_name))
				.getText().toString();
		if (name.length() > 0) {
			name = name.toLowerCase(Locale.getDefault());
			name = Character.toString(name.charAt(0)).toUpperCase(
					Locale.getDefault())
					+ name.substring(1);
			return name;
		} else {
			return null;
		}
	}

	/**
	 * Read and parse the parent's phone number
	 * 
	 * @param v
	 *            The root view of the dialog
	 * @return The phone number or 0 if it could not be parsed
	 */
	public static long readParentPhone(View v) {
		// Empty text, spaces, letters or a value beyond the long range all throw and leave 0.
		long no = 0;
		try {
			no = Long.parseLong(((EditText) v.findViewById(
					R.id.edtAddParent_phone)).getText().toString());
		} catch (Exception e) {	}
		return no;
	}

}
