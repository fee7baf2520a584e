/*
 * Legal terms screen whose controls depend on the isFirst flag: during onboarding it hides the
 * back button and wires Agree and Cancel to their listeners; afterwards it hides txt_7 and both
 * buttons, so only reading and Back remain.
 */
package com.garrevio.maverick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class LegalActivity extends Activity {

	@Override protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	void setupViews() {

		boolean isFirstRun = getSharedPreferences("ChildPref", MODE_PRIVATE).getBoolean("isFirst", true);
		if(isFirstRun){

			findViewById(R.id.imgLegal_back).setVisibility(View.GONE);
			findViewById(R.id.buttonLegal_agree).setOnClickListener(new LegalAgreeListener(this));
			findViewById(R.id.buttonLegal_cancel).setOnClickListener(new LegalCancelListener(this));
		} else {

			findViewById(R.id.txt_7).setVisibility(View.GONE);            // Hide buttons
			findViewById(R.id.buttonLegal_agree).setVisibility(View.GONE);
			findViewById(R.id.buttonLegal_cancel).setVisibility(View.GONE);
		}

		findViewById(R.id.txt_0).setVisibility(View.GONE);   // Hide top part
	}

	public void Back(View v) { finish(); }

	/**
	 * Finishing removes this screen, so Back from MainActivity does not return to the terms.
	 */
	final void goToMain(){

		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Called by LegalAgreeListener before goToMain, so MainActivity and later screens see
	 * onboarding as done.
	 */
	final void markFirstRunDone(){

		getSharedPreferences("ChildPref", MODE_PRIVATE).edit().putBoolean("isFirst", false).apply();
	}
}
