/*
 * Click handler that closes MainActivity's popup and then opens its version dialog; it keeps no
 * state beyond the activity reference.
 */
package com.garrevio.maverick;

import android.view.View;

class AboutClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity
	final MainActivity activity;

	AboutClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		activity.dismissPopup();
		// The popup is closed before the version dialog is shown.
		activity.showVersionDialog();
	}
}
