/*
 * Click listener that inverts the given CheckBox's checked state each time the view it is attached
 * to is clicked.
 */
package com.garrevio.maverick;

import android.view.View;
import android.widget.CheckBox;

class CheckToggleListener3 implements View.OnClickListener {
    CheckToggleListener3(ScheduleActivity2 activity, CheckBox checkBox) {
        owner = activity;
        this.checkBox = checkBox;
    }

    final ScheduleActivity2 owner;
    private final CheckBox checkBox;

    public void onClick(View view)
    {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
