package com.garrevio.maverick;

import android.view.View;

// Click listener for the back button on the LanguageActivity. Calls
// LanguageActivity.finish() to return to the previous screen without changing the saved language.
class LanguageBackListener implements View.OnClickListener {

	final LanguageActivity languageActivity;

	/**
	 * Registered only outside first run, because the back button is hidden during onboarding.
	 */
	LanguageBackListener(LanguageActivity activity) {

		this.languageActivity = activity;
	}

	@Override
	public void onClick(View v) {

		languageActivity.finish();
	}
}
