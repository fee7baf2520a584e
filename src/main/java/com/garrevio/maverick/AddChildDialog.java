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
 * This class manages the Add Child dialog
 * 
 */
public class AddChildDialog extends DialogFragment {

	Typeface headerFont, accentFont, bodyFont;
	private DismissListener dismissListener;
	String childName;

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
		View v = inflater.inflate(R.layout.addchilddialog, container, false);
		setupViews(v); // Setup views on creation
		return v;
	}

	/**
	 * Hides the soft keyboard using the window token of getView(), then notifies the dismiss listener,
	 * all before handing on to super.onDestroyView().
	 */
	@Override
	public void onDestroyView() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		// The listener is optional and may be null, so it is checked before use.
		if (dismissListener != null)
			dismissListener.onDismissed();
		super.onDestroyView();
	}

	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Get custom fonts and assign them to views, then assign click listeners
	 * 
	 * @param v
	 *            The root view of this fragment
	 */
	public void setupViews(View v) {
		// Any failure while loading or assigning fonts silently skips the rest of this block. The
		// click listeners below sit outside the try, so they are attached regardless.
		try {
			// Custom font setup
			headerFont = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/Champagne & Limousines Bold.ttf");
			accentFont = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/CaviarDreams_Bold.ttf");
			bodyFont = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/arial.ttf");

			// Assign fonts to views
			TextView headChild = (TextView) v.findViewById(R.id.head_child);
			headChild.setTypeface(headerFont);
			EditText edtChild_name = (EditText) v
					.findViewById(R.id.edtChild_name);
			edtChild_name.setTypeface(bodyFont);
			Button butAddChild_save = (Button) v
					.findViewById(R.id.butAddChild_save);
			butAddChild_save.setTypeface(bodyFont);
			Button butAddChild_cancel = (Button) v
					.findViewById(R.id.butAddChild_cancel);
			butAddChild_cancel.setTypeface(bodyFont);
		} catch (Exception e) {
		} // In case the font could not be loaded or assigned.

		// Save button reads the name and saves the child
		((Button) v.findViewById(R.id.butAddChild_save))
				.setOnClickListener(new ChildSaveListener(this, v));

		// Cancel button just dismisses the dialog
		((Button) v.findViewById(R.id.butAddChild_cancel))
				.setOnClickListener(new ChildCancelListener(this));

	}

	/**
	 * Check that there is a valid name for the child
	 * 
	 * @return True if name field is valid
	 */
	public final boolean hasValidName() {
		// Only null is rejected, and readChildName returns null only for empty text, so a name of
		// spaces passes. A failure shows a toast, so call this once per check.
		if (childName != null) {
			return true;
		} else {
			Toast.makeText(getActivity(), getString(R.string.name_empty),
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Read and format the name field in the title case
	 * 
	 * @param v
	 *            The root view of dialog window
	 * @return Formated name string or null if input is empty
	 */
	public static String readChildName(View v) {
		// Lower-cases the whole text, then upper-cases the first character with the default
		// locale: "mARY ann" gives "Mary ann". Empty text gives null; whitespace is not trimmed.
		String name = ((EditText) v.findViewById(R.id.edtChild_name)).getText()
				.toString();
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

}
