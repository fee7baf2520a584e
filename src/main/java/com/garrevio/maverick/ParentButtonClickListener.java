package com.garrevio.maverick;

import android.view.View;

class ParentButtonClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity
	final MainActivity activity;

	ParentButtonClickListener(MainActivity activity) {

		this.activity = activity;
	}

	// Forwards the click to the but_parent view.
	@Override
	public void onClick(View v) {

		// Delegates to but_parent's listener, so the same action runs from either view.
		activity.findViewById(R.id.but_parent).performClick();
	}
}
