package com.garrevio.maverick;

import android.view.View;

// Click listener for the "I Agree" button on the LegalActivity, which appears during first-run
// onboarding. Flips the first-run flag in SharedPreferences then navigates to MainActivity,
// completing the setup flow.
class LegalAgreeListener implements View.OnClickListener {

	// Reference to the owning LegalActivity.
	final LegalActivity legalActivity;

	LegalAgreeListener(LegalActivity activity) {

		this.legalActivity = activity;
	}

	@Override
	public void onClick(View view) {

		// The flag is written before leaving, so screens opened from MainActivity see onboarding
		// as complete.
		legalActivity.markFirstRunDone();
		legalActivity.goToMain();
	}
}
