package com.garrevio.maverick;

import android.view.View;

class ProfileBackListener implements View.OnClickListener {

	// Reference to the owning Profile activity, used to call finish() on the correct instance.
	final Profile profileActivity;

	ProfileBackListener(Profile profileActivity) {

		this.profileActivity = profileActivity;
	}

	@Override
	public void onClick(View view) {

		// Closes the profile screen and returns to the screen below it.
		profileActivity.finish();
	}
}
