/*
 * Click listener that asks the ScheduleActivity2 it was given to hide the soft keyboard on each
 * tap.
 */
package com.garrevio.maverick;

import android.view.View;

class HideKeyboardListener2 implements View.OnClickListener{

	final ScheduleActivity2 ctx;
	
	HideKeyboardListener2(ScheduleActivity2 ctx){
		this.ctx = ctx;
	}
	@Override
	public void onClick(View v) {
		
		ctx.hideKeyboard();
	}

}
