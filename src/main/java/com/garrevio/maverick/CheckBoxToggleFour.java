package com.garrevio.maverick;

import android.view.View;
import android.widget.CheckBox;

// Flips the checked state of its paired checkbox on click.
class CheckBoxToggleFour implements View.OnClickListener {

	private final CheckBox checkBox;

	CheckBoxToggleFour(ScheduleActivity2 activity, CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View view) {

		// Inverts the live checked state on every click.
		checkBox.setChecked(!checkBox.isChecked());
	}
}
