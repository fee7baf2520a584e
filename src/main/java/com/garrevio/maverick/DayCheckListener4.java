/*
 * Mirrors the fifth day checkbox into dayValues[4]. Checking it stores 7, and clearing it stores
 * -11, which ScheduleActivity reads as unpicked.
 */
package com.garrevio.maverick;

import android.widget.CompoundButton;

class DayCheckListener4 implements CompoundButton.OnCheckedChangeListener {

  DayCheckListener4(ScheduleActivity schedule) {

    this.schedule = schedule;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if (isChecked)
      schedule.dayValues[4] = 7;
    else {

      schedule.dayValues[4] = -11;
    }
  }

  final ScheduleActivity schedule;
}
