/*
 * Mirrors the third day checkbox into dayValues[2]. Checking it stores 7, and clearing it stores
 * -11, which ScheduleActivity reads as unpicked.
 */
package com.garrevio.maverick;

import android.widget.CompoundButton;

class DayCheckListener2 implements CompoundButton.OnCheckedChangeListener {

  DayCheckListener2(ScheduleActivity schedule) {

    this.schedule = schedule;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if (isChecked)
      schedule.dayValues[2] = 7;
    else {

      schedule.dayValues[2] = -11;
    }
  }

  final ScheduleActivity schedule;
}
