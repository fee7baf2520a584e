package com.garrevio.maverick;

import android.view.View;
import android.widget.CheckBox;

// Flips the checked state of its paired checkbox on click.
class CheckBoxToggleOne implements View.OnClickListener {

	private final CheckBox checkBox;

	/**
	 * The activity argument is not kept; only the checkbox is stored.
	 */
	CheckBoxToggleOne(ScheduleActivity2 activity, CheckBox checkBox) {
		this.checkBox = checkBox;
	}


	@Override
	public void onClick(View view) {

		// State is read at click time, so repeated clicks alternate checked and unchecked.
		checkBox.setChecked(!checkBox.isChecked());
	}
}
