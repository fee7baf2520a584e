/*
 * Lets a tap on the first day row flip its checkbox. That change fires the checkbox's own
 * listener, which updates dayValues.
 */
package com.garrevio.maverick;

import android.view.View;
import android.widget.CheckBox;

class DayRowClickListener0 implements View.OnClickListener {

  DayRowClickListener0(ScheduleActivity schedule, CheckBox check) {

    this.schedule = schedule;
    checkBox = check;
  }

  public void onClick(View v) {
    checkBox.setChecked(!checkBox.isChecked());
  }

  final ScheduleActivity schedule;
  private final CheckBox checkBox;
}
