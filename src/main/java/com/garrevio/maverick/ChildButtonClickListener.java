package com.garrevio.maverick;

import android.view.View;

class ChildButtonClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity
	final MainActivity activity;

	ChildButtonClickListener(MainActivity activity) {

		this.activity = activity;
	}

	// Forwards the click to the but_child view.
	@Override
	public void onClick(View view) {

		// performClick runs but_child's own listener, so both entry points behave the same way.
		activity.findViewById(R.id.but_child).performClick();
	}
}
