/*
 * Click handler that first dismisses MainActivity's popup, then starts Ringtones_ with an intent
 * built from the activity's context field.
 */
package com.garrevio.maverick;

import android.content.Intent;
import android.view.View;

class RingtonesClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity.
	final MainActivity activity;

	RingtonesClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		activity.dismissPopup();
		activity.startActivity(new Intent(activity.context, Ringtones_.class));
	}
}
