/*
 * Mirrors the seventh day checkbox into dayValues[6]. Checking it stores 7, and clearing it stores
 * -11, which ScheduleActivity reads as unpicked.
 */
package com.garrevio.maverick;

import android.widget.CompoundButton;

class DayCheckListener6 implements CompoundButton.OnCheckedChangeListener {

  DayCheckListener6(ScheduleActivity schedule) {

    this.schedule = schedule;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if (isChecked)
      schedule.dayValues[6] = 7;
    else {

      schedule.dayValues[6] = -11;
    }
  }

  final ScheduleActivity schedule;
}
