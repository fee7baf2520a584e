/*
 * Help screen that sets a custom header font and, during first-run onboarding, hides the back
 * button and shows a Done button leading to Devices_; later the back button shows and Done is
 * hidden.
 */
package com.garrevio.maverick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HelpActivity extends Activity {

	@Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);  }
	
	void setupViews() {

		// A missing or unreadable font asset is ignored, and the header keeps its default
		// typeface.
		try {

			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Champagne & Limousines Bold.ttf");
			((TextView) findViewById(R.id.txtHelp_header)).setTypeface(tf);

		} catch (Exception te) {  }

		if (getSharedPreferences("ChildPref", MODE_PRIVATE).getBoolean("isFirst", true)) {       // First run: hide back button, show done

			findViewById(R.id.imgHome_back).setVisibility(View.GONE);
			TextView tv = (TextView) findViewById(R.id.txtHelp_done);
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new HelpDoneListener(this));

		} else { findViewById(R.id.imgHome_back).setVisibility(View.VISIBLE);
				 ((TextView) findViewById(R.id.txtHelp_done)).setVisibility(View.GONE); }
	}

	public void Back(View v) { finish(); }

	/**
	 * Finishing right after the start keeps this screen from being returned to with Back.
	 */
	final void goToDevices(){ startActivity(new Intent(this, Devices_.class)); finish(); }
}
