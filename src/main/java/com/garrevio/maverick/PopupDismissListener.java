package com.garrevio.maverick;

import android.widget.PopupWindow;
import android.widget.TextView;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	// Reference to the owning MainActivity, needed to access findViewById() and getResources()
	final MainActivity activity;

	PopupDismissListener(MainActivity activity) {

		this.activity = activity;
	}

	/**
	 * Runs on any dismissal and restores the title that the settings click replaced.
	 */
	@Override
	public void onDismiss() {

		((TextView) activity.findViewById(R.id.header)).setText(activity.getResources().getString(R.string.app_title));
	}
}
