/*
 * Opens an AddChildDialog on click and hands it an AddChildCallback, whose onDismissed reaches
 * MainActivity through this listener's activity field.
 */
package com.garrevio.maverick;

import android.view.View;

class AddChildClickListener implements View.OnClickListener {

	final MainActivity activity;

	AddChildClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		AddChildDialog dialog = new AddChildDialog();
		dialog.setDismissListener(new AddChildCallback(this));

		// The add is also recorded on the back stack, so Back removes the dialog.
		activity.getSupportFragmentManager()
				.beginTransaction()
				.add(dialog, "AddChild")
				.addToBackStack("AddChild")
				.commit();
	}
}
