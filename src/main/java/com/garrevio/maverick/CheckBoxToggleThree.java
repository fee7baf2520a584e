package com.garrevio.maverick;

import android.view.View;
import android.widget.CheckBox;

// Flips the checked state of its paired checkbox on click.
class CheckBoxToggleThree implements View.OnClickListener {

	private final CheckBox checkBox;

	CheckBoxToggleThree(ScheduleActivity2 activity, CheckBox checkBox) {
		this.checkBox = checkBox;
	}


	@Override
	public void onClick(View view) {

		// Toggles from the current state, so a state set elsewhere is respected.
		checkBox.setChecked(!checkBox.isChecked());
	}
}
