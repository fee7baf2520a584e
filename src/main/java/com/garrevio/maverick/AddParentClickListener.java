/*
 * Shows an AddParentDialog on click, tagged AddParent and recorded on the back stack so Back
 * removes it; no dismiss listener is attached.
 */
package com.garrevio.maverick;

import android.view.View;

class AddParentClickListener implements View.OnClickListener {

	final MainActivity activity;

	AddParentClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		AddParentDialog dialog = new AddParentDialog();
		activity.getSupportFragmentManager()
				.beginTransaction()
				.add(dialog, "AddParent")
				.addToBackStack("AddParent")
				.commit();

	}
}
