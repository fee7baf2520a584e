package com.garrevio.maverick;

import android.view.View;

class ChineseClickListener implements View.OnClickListener {

	// Reference to the owning LanguageActivity.
	final LanguageActivity languageActivity;

	// First-run status read when the listener was registered.
	private final boolean isFirstRun;

	ChineseClickListener(LanguageActivity activity, boolean isFirstRun) {

		this.languageActivity = activity;
		this.isFirstRun = isFirstRun;
	}

	// Language id 23 is stored for Chinese.
	@Override
	public void onClick(View view) {

		// Id 23 and code "zh" belong together; change them as a pair.
		languageActivity.saveLanguageId(23);
		languageActivity.applyLocale("zh");

		// First run moves on to the legal screen; otherwise this screen closes.
		if(isFirstRun)languageActivity.goToLegal();
		else languageActivity.finish();
	}
}
