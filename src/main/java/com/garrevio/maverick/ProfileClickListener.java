/*
 * Click handler that closes MainActivity's popup through dismissPopup() before starting Profile
 * from the activity's context field.
 */
package com.garrevio.maverick;

import android.content.Intent;
import android.view.View;

class ProfileClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity
	final MainActivity activity;

	ProfileClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		activity.dismissPopup();
		activity.startActivity(new Intent(activity.context, Profile.class));
	}
}
