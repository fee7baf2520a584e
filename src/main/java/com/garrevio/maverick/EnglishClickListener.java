package com.garrevio.maverick;

import android.view.View;

class EnglishClickListener implements View.OnClickListener {

	// Reference to the owning LanguageActivity
	final LanguageActivity languageActivity;

	// First-run status read when the listener was registered.
	private final boolean isFirstRun;

	EnglishClickListener(LanguageActivity activity, boolean isFirstRun) {

		this.languageActivity = activity;
		this.isFirstRun = isFirstRun;
	}

	// Language id 22 is stored for English.
	@Override
	public void onClick(View view) {

		// Id 22 and code "en" belong together; change them as a pair.
		languageActivity.saveLanguageId(22);
		languageActivity.applyLocale("en");

		// First run continues to the legal screen; later visits just close this screen.
		if(isFirstRun) languageActivity.goToLegal();
		else languageActivity.finish();
	}
}
