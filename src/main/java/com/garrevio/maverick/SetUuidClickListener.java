/*
 * Holds nothing but the activity. The view passed to onClick is ignored, so every click opens the
 * setup fragment.
 */
package com.garrevio.maverick;

import android.view.View;

// Click listener that calls MainActivity.showSetupFragment().
class SetUuidClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity.
	final MainActivity activity;

	SetUuidClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.showSetupFragment();
	}
}
