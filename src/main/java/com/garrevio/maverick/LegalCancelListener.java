package com.garrevio.maverick;

import android.view.View;

// Click listener for the "Cancel" button on the LegalActivity, which appears during first-run
// onboarding. Calls System.exit(0) to terminate the app immediately without launching MainActivity.
class LegalCancelListener implements View.OnClickListener {

	// Reference to the owning LegalActivity.
	final LegalActivity legalActivity;

	LegalCancelListener(LegalActivity activity) {

		this.legalActivity = activity;
	}

	@Override
	public void onClick(View view) {

		// isFirst is not written, so screens still take their first-run branches on the next
		// launch.
		System.exit(0);

	}
}
