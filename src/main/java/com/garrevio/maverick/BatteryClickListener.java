/*
 * Click handler that opens MainActivity's battery dialog. The clicked view is ignored, so one
 * listener can serve any view.
 */
package com.garrevio.maverick;

import android.view.View;

class BatteryClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity, needed to access showBatteryDialog().
	final MainActivity activity;

	BatteryClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.showBatteryDialog();
	}
}
