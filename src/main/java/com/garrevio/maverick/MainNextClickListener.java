package com.garrevio.maverick;

import android.view.View;

class MainNextClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity
	final MainActivity activity;

	MainNextClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		activity.dismissPopup();
		// The popup is closed before the version dialog is shown.
		activity.showVersionDialog();
	}
}
