package com.garrevio.maverick;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.garrevio.iBeacon.ETFService;

import java.util.Locale;

public class LanguageActivity extends Activity {

	// Stored at the class level so onConfigurationChanged can re-apply it after a
	// configuration change that would otherwise reset the locale to the device default.
	Locale locale;

	@Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);}

	void setupViews() {

		// A missing isFirst key counts as first run; the value is passed to both language
		// listeners.
		boolean isFirstRun = getSharedPreferences("ChildPref", MODE_PRIVATE).getBoolean("isFirst", true);

		// During first-run onboarding the back button is hidden; otherwise it closes the screen.
		if (isFirstRun) findViewById(R.id.imgLang_back).setVisibility(View.GONE);
		else findViewById(R.id.imgLang_back).setOnClickListener(new LanguageBackListener(this));

		findViewById(R.id.txtLang_english).setOnClickListener(new EnglishClickListener(this, isFirstRun));
		findViewById(R.id.txtLang_chinese).setOnClickListener(new ChineseClickListener(this, isFirstRun));
	}


	@Override public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Re-apply the chosen locale so a configuration change does not overwrite it.
		if (locale != null) {

			newConfig.locale = locale;
			Locale.setDefault(locale);
			// The chosen locale is pushed into the base context's resources again, so later string
			// lookups keep using it.
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}


	// Stores the chosen language id in the shared preferences.
	void saveLanguageId(int language){

		// apply() writes to disk in the background, but later reads of the same preferences see
		// the new id at once.
		getSharedPreferences("ChildPref", MODE_PRIVATE).edit().putInt("language", language).apply();
	}

	// Applies the locale and restarts ETFService when a uuid has been saved.
	void applyLocale(String language){

		// Built from a bare language code such as "zh", with no country part.
		locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		// With no saved uuid_ the service is left alone and is not started here.
		if(getApplicationContext().getSharedPreferences("ChildPref", MODE_PRIVATE).getString("uuid_", null) == null) return;

		// Stop then start, so the service runs again after the locale has changed.
		stopService(new Intent(this, ETFService.class));
		startService(new Intent(this, ETFService.class));
	}


	final void goToLegal(){

		// Next onboarding step after a language is picked; finish() keeps this screen off the back
		// stack.
		startActivity(new Intent(this, Legal_.class));
		finish();
	}
}
