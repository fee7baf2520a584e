package com.garrevio.maverick;

import android.view.View;
import android.widget.CheckBox;

// Flips the checked state of its paired checkbox on click.
class CheckBoxToggleTwo implements View.OnClickListener {

	private final CheckBox checkBox;

	CheckBoxToggleTwo(ScheduleActivity2 activity, CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View view) {

		// Each click inverts whatever state the checkbox holds at that moment.
		checkBox.setChecked(!checkBox.isChecked());
	}
}
