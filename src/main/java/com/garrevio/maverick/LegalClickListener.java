/*
 * Click handler that closes MainActivity's popup through dismissPopup(), then starts Legal_ with
 * the activity's context field.
 */
package com.garrevio.maverick;

import android.content.Intent;
import android.view.View;

class LegalClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity
	final MainActivity activity;

	LegalClickListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		activity.dismissPopup();
		activity.startActivity(new Intent(activity.context, Legal_.class));
	}
}
