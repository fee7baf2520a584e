package com.garrevio.maverick;

import android.view.View;

// Click listener for the "Done" button on the HelpActivity, which appears during first-run
// onboarding. Calls HelpActivity.goToDevices() to advance to the devices screen.
class HelpDoneListener implements View.OnClickListener {

	final HelpActivity helpActivity;

	HelpDoneListener(HelpActivity activity) {

		this.helpActivity = activity;
	}

	@Override
	public void onClick(View view) {

		// HelpActivity attaches this listener in its first-run branch; the call starts Devices_
		// and closes Help.
		helpActivity.goToDevices();
	}
}
