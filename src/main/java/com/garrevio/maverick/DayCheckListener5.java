/*
 * Mirrors the sixth day checkbox into dayValues[5]. Checking it stores 7, and clearing it stores
 * -11, which ScheduleActivity reads as unpicked.
 */
package com.garrevio.maverick;

import android.widget.CompoundButton;

class DayCheckListener5 implements CompoundButton.OnCheckedChangeListener {

  DayCheckListener5(ScheduleActivity schedule) {

    this.schedule = schedule;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if (isChecked)
      schedule.dayValues[5] = 7;
    else {

      schedule.dayValues[5] = -11;
    }
  }

  final ScheduleActivity schedule;
}
