package com.garrevio.maverick;

import android.view.View;

class UuidButtonClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity
	final MainActivity activity;

	UuidButtonClickListener(MainActivity activity) {

		this.activity = activity;
	}

	// Forwards the click to the but_uuid view.
	@Override
	public void onClick(View view) {

		// Runs but_uuid's own click handling rather than duplicating it here.
		activity.findViewById(R.id.but_uuid).performClick();
	}
}
